/*
 * Pairs a pattern match score with its index and orders ascending by score, so sorting puts the
 * best match first.
 */
package rz.c;

//class for search results
public class Comparator implements Comparable {
    public int value, index;
    public int compareTo(Object obj) {
        Comparator c = (Comparator) obj;
        return (this.value > c.value) ? 1 : (this.value < c.value) ? -1 : 0;
    }
    public Comparator(int value, int index) {
        this.value = value;
        this.index = index;
    }
}
