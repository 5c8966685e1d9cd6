/*
 * Keeps key/value entries in a doubly linked list in insertion order, so eldest is the head and
 * newest the tail. Lookups scan linearly from the head. Every iterator it hands out is registered
 * as a removal listener, and remove notifies each one before unlinking the node, which lets an
 * iterator move its cursor off a node that is being removed. Ascending and descending iterators
 * stop at the end node captured when they were created. The forward iterator follows live links
 * instead, so it also sees entries appended later.
 */
package watermelon_10809;

import android.support.annotation.RestrictTo;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
    A linked map whose iterators stay valid when an element is removed.
*/
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class IterableLinkedMap<K, V> implements Iterable<Map.Entry<K, V>>{

    private Node<K, V> head;
    private Node<K, V> tail;
    /**
     * Holds the iterators weakly so ones the caller drops can be garbage collected and stop
     * receiving removal calls; the Boolean values carry no meaning.
     */
    private WeakHashMap<RemovalListener<K, V>, Boolean> iterators = new WeakHashMap<>();
    private int size = 0;

    /**
     * Walks from the head comparing keys with equals and returns null when no node matches, so
     * each lookup costs time proportional to the size.
     */
    protected Node<K, V> findNode(K key){
        Node<K, V> now = head;

        while (now != null && !now.key.equals(key)){
            now = now.next;
        }

        return now;
    }

    /**
     * An existing key leaves its node untouched and returns the stored value; only a new key is
     * appended at the tail, and then null is returned.
     */
    public V put(K key, V value){
        Node<K, V> node = findNode(key);
        if(node != null) return node.value;
        else{
            appendNode(key, value);
            return null;
        }
    }

    protected Node<K, V> appendNode(K key, V value){
        Node<K, V> newNode = new Node<>(key, value);
        // The count is kept by hand here and in remove, so size is constant time.
        size++;

        if(tail == null){
            head = newNode;
            tail = head;
        }
        else{
            tail.next = newNode;
            newNode.prev = tail;
            tail = newNode;
        }

        return newNode;
    }

    public V remove(K key){
        Node<K, V> removedNode = findNode(key);
        if(removedNode == null) return null;

        size--;

        // Listeners run while the removed node still has its prev and next links, which they need
        // to step past it; unlinking first would leave them stranded on a detached node.
        if(!iterators.isEmpty()){
            for(RemovalListener<K, V> removalListener : iterators.keySet()){
                removalListener.onRemove(removedNode);
            }
        }

        // A node with no predecessor is the head, so the head moves to its successor; the tail is
        // handled the same way below.
        if(removedNode.prev != null){
            removedNode.prev.next = removedNode.next;
        }
        else{
            head = removedNode.next;
        }

        if (removedNode.next != null){
            removedNode.next.prev = removedNode.prev;
        }
        else{
            tail = removedNode.prev;
        }

        // Clearing the links stops a detached node from still reaching the list.
        removedNode.next = null;
        removedNode.prev = null;
        return removedNode.value;
    }

    public int size(){
        return size;
    }


    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Captures the current head and tail; entries appended afterwards lie beyond the captured
        // end and are not visited.
        AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
        iterators.put(iterator, false);
        return iterator;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator(){
        DescendingIterator<K, V> iterator = new DescendingIterator<>(tail, head);
        iterators.put(iterator, false);
        return iterator;
    }

    /**
     * Unlike the ascending iterator it fixes no end node, so entries appended during iteration are
     * also returned.
     */
    public ForwardIterator forwardIterator(){
        ForwardIterator iterator = new ForwardIterator();
        iterators.put(iterator, false);
        return iterator;
    }

    /**
     * Both return the live node itself, or null when the map is empty.
     */
    public Map.Entry<K, V> eldest(){
        return head;
    }

    public Map.Entry<K, V> newest(){
        return tail;
    }

    @Override
    public boolean equals(Object o){
        if(o == this) return true;
        if(!(o instanceof IterableLinkedMap)) return false;

        IterableLinkedMap other = (IterableLinkedMap) o;
        // A size mismatch returns early; otherwise entries are compared pairwise in order, so two
        // maps with the same entries in a different order are not equal.
        if(this.size() != other.size()) return false;

        Iterator<Map.Entry<K, V>> thisIterator = this.iterator();
        Iterator otherIterator = other.iterator();

        while (thisIterator.hasNext() && otherIterator.hasNext()){
            Map.Entry<K, V> thisNext = thisIterator.next();
            Object otherNext = otherIterator.next();
            if((thisNext == null && otherNext != null)
                    || (thisNext != null && !thisNext.equals(otherNext))){
                return false;
            }
        }

        // True only if both iterators ran out together; a leftover entry on either side means
        // unequal.
        return !(thisIterator.hasNext() || otherIterator.hasNext());
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()){
            sb.append(iterator.next().toString());
            if(iterator.hasNext()) sb.append(", ");
        }
        sb.append("]");
        return sb.toString();
    }

    static class Node<K, V> implements Map.Entry<K, V>{

        final K key;
        final V value;

        Node<K, V> prev, next;

        Node(K key, V value){
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        /**
         * Entries are immutable, so values can only change by removing the entry and putting it
         * again.
         */
        @Override
        public V setValue(V v) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString(){
            return key + "=" + value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if(!(obj instanceof Node)) return false;

            Node<K,V> other = (Node<K,V>) obj;
            return  key.equals(other.key) &&  value.equals(other.value);
        }
    }

    interface RemovalListener<K, V>{
        void onRemove(Node<K, V> node);
    }

    private class ForwardIterator implements Iterator<Map.Entry<K,V>>, RemovalListener<K, V>{

        private Node<K, V> cursor;
        private boolean atStart = true;

        @Override
        public Map.Entry<K, V> next() {
            return nextEntry();
        }

        @Override
        public void onRemove(Node<K, V> node) {
            // Stepping back to the predecessor keeps the next call returning the node after the
            // removed one; for nodes A and B with the cursor on A, removing A sets the cursor to
            // null and atStart to true, so the next call returns head B.
            if(node == cursor){
                cursor = cursor.prev;
                atStart = cursor == null;
            }
        }

        @Override
        public boolean hasNext() {
            // Before the first call the answer depends only on whether the map has a head.
            if(atStart){
                return head != null;
            }

            return (cursor != null) && (cursor.next != null);
        }

        public Map.Entry<K,V> nextEntry(){
            if(atStart){
                atStart = false;
                cursor = head;
            }
            else{
                cursor = (cursor != null) ? cursor.next : null;
            }

            return cursor;
        }
    }

    private static class DescendingIterator<K, V> extends LinkedIterator<K, V>{

        DescendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }
        @Override
        Node<K, V> forward(Node<K, V> node) {
            return node.prev;
        }
        @Override
        Node<K, V> backward(Node<K, V> node) {
            return node.next;
        }
    }

    static class AscendingIterator<K, V> extends LinkedIterator<K, V> {
        AscendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }
        @Override
        Node<K, V> forward(Node<K, V> node) {
            return node.next;
        }
        @Override
        Node<K, V> backward(Node<K, V> node) {
            return node.prev;
        }
    }

    private static abstract class LinkedIterator<K, V> implements Iterator<Map.Entry<K, V>>, RemovalListener<K, V>{

        Node<K, V> end; //the last node that we will iterate.

        Node<K, V> cursor;

        @Override
        public Map.Entry<K, V> next() {
            return nextEntry();
        }

        LinkedIterator(Node<K, V> start, Node<K, V> end){
            this.end = end;
            cursor = start;
        }

        @Override
        public boolean hasNext() {
            return cursor != null;
        }

        @Override
        public void onRemove(Node<K, V> node) {
            // Removing the node that is both cursor and end finishes the iteration: both become
            // null, and the two checks below no longer match.
            if(end == node && node == cursor){
                cursor = null;
                end = null;
            }

            // Moving end one step backward keeps the stop point inside the list; for A, B, C with
            // end C, removing C makes B the last node returned.
            if(end == node){
                end = backward(end);
            }

            if(cursor == node){
                cursor = findNext();
            }
        }

        /**
         * Returns null once the cursor reaches end, which is how iteration stops at the node
         * captured at creation. For A, B, C with cursor B and end C, removing B moves the cursor
         * forward to C.
         */
        private Node<K, V> findNext(){
            // A null cursor means iteration is finished; a null end means it was cut short by a
            // removal.
            if(cursor == null || cursor == end || end == null){
                return null;
            }

            return forward(cursor);
        }

        /**
         * Returns the current node and moves ahead first, so a removal of the returned node
         * afterwards does not disturb the cursor.
         */
        public Map.Entry<K, V> nextEntry(){
            Node<K, V> result = cursor;
            cursor = findNext();
            return result;
        }

        abstract Node<K, V> forward(Node<K, V> node);

        abstract Node<K, V> backward(Node<K, V> node);
    }
}
