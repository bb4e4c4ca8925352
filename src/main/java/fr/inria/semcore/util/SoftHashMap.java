package fr.inria.semcore.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Map whose values may be reclaimed by the garbage collector. Up to hardSize recently read values
 * are also held strongly, so they stay reachable until they are evicted or idle past timestamp.
 */
public class SoftHashMap<K, V> extends AbstractMap<K, V> {
    /** The internal HashMap that will hold the SoftReference. */
    private Map<Object, CustomSoftReference> map;
    /**
     * Most recently read first. The same entry can appear here several times, one copy per get,
     * and the copies share the size limit.
     */
    private LinkedList<ObjectInfo> hardCache;
    /** The number of "hard" references to hold internally. */
    private int hardSize;
    /** The queue of soft references cleared by the garbage collector */
    private ReferenceQueue<ObjectInfo> queue;
    /** The time after which an unused object leaves the hard cache */
    private long timestamp;
    /** The default value of HARD_SIZE if no other value is specified */
    private static final int HARD_SIZE = 100;
    /** The default value of TIME_STAMP if no other value is specified : 5h*/
    private static final long TIME_STAMP = 1000 * 60 * 60 * 5;

    public SoftHashMap() {
        this(HARD_SIZE, TIME_STAMP);
    }

    /** Construct a new SoftHashMap. 
     * @param size the cache size
     * @param timestamp the timestamp
     */
    public SoftHashMap(int size, long timestamp) {
        map = new HashMap<Object, CustomSoftReference>();
        hardCache = new LinkedList<ObjectInfo>();
        queue = new ReferenceQueue<ObjectInfo>();
        hardSize = size;
        this.timestamp = timestamp;
    }

    /** Get an object with the specified key. 
     * @param key the key
     * @return an object parameterized with K
     */
    @Override
    public V get(Object key) {
        ObjectInfo result = null;
        SoftReference<ObjectInfo> softRef = map.get(key);

        if (softRef != null) {
            result = softRef.get();
            if (result != null) {
                result.lastUsed = System.currentTimeMillis();
                // The strong link stops the collector from clearing the soft reference while the
                // entry sits in this list.
                hardCache.addFirst(result);
                if (hardCache.size() > hardSize) {
                    hardCache.removeLast();
                }
                return result.value;
            } else {
                // The value was already collected, so the stale key is dropped here rather than
                // waiting for the queue.
                map.remove(key);
            }

        }
        return null;
    }

    /**
     * Store a value, returning the previous one if still available.
     * @param key the key
     * @param value the value
     * @return an object parameterized with V
     */
    @Override
    public V put(K key, V value) {
        // Only put and values also drop hard-cache entries idle longer than timestamp; the other
        // methods only drain the collected references.
        processQueue(true);
        SoftReference<ObjectInfo> softRef = map.put(key, new CustomSoftReference(key, value, queue));
        // Null either when the key is new or when the old value was already collected. The
        // reference is read once, as the collector may clear it between two reads.
        ObjectInfo old = softRef != null ? softRef.get() : null;
        if (old != null) {
            return old.value;
        }
        return null;
    }

    @Override
    public V remove(Object key) {
        processQueue(false);
        SoftReference<ObjectInfo> softRef = map.remove(key);
        if (softRef == null) {
            return null;
        }
        ObjectInfo toRemove = softRef.get();
        // List.remove drops only the first occurrence, so other copies left by repeated gets stay
        // strongly held.
        if (toRemove != null && hardCache.contains(toRemove)) {
            hardCache.remove(toRemove);
        }
        return toRemove != null ? toRemove.value : null;
    }

    @Override
    public void clear() {
        hardCache.clear();
        processQueue(false);
        map.clear();
    }

    @Override
    public int size() {
        processQueue(false);
        return map.size();
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        throw new UnsupportedOperationException();

    }

    @Override
    public boolean containsKey(Object key) {
        processQueue(false);
        return map.containsKey(key);
    }

    @Override
    public Collection<V> values() {
        processQueue(true);
        LinkedList<V> toReturn = new LinkedList<V>();
        for (CustomSoftReference current : map.values()) {
            ObjectInfo info = current.get();
            if ((info != null) && (info.value != null)) {
                toReturn.add(info.value);
            }
        }
        return toReturn;
    }

    /**
     * Removes the map keys whose references the collector has cleared and queued. With all set, it
     * first unpins hard-cache entries unused for longer than timestamp; with the default of 5h, an
     * entry read at time t is unpinned by the first pass after t plus 18,000,000 ms.
     */
    private void processQueue(boolean all) {
        if (all) {
            long rightNow = System.currentTimeMillis();
            LinkedList<ObjectInfo> tmp = new LinkedList<ObjectInfo>();
            for (ObjectInfo info : hardCache) {
                // The entries are collected first and removed afterwards, because removing inside
                // the for-each loop would throw ConcurrentModificationException.
                if (info.lastUsed + this.timestamp < rightNow) {
                    tmp.add(info);
                }
            }
            for (ObjectInfo info : tmp) {
                hardCache.remove(info);
            }
        }
        CustomSoftReference softRef = null;
        while ((softRef = (CustomSoftReference) queue.poll()) != null) {
            // Only while the key still maps to this reference: a later put has replaced it.
            map.remove(softRef.key, softRef);
        }
    }

    /**
     * Keeps the key so a cleared reference polled from the queue can be mapped back to its map
     * entry.
     */
    private class CustomSoftReference extends SoftReference<ObjectInfo> {

        private K key;

        CustomSoftReference(K key, V value, ReferenceQueue<? super ObjectInfo> queue) {
            super(new ObjectInfo(value), queue);
            this.key = key;
        }
    }

    private class ObjectInfo {

        private long lastUsed;
        private V value;

        ObjectInfo(V value) {
            this.value = value;
            lastUsed = System.currentTimeMillis();
        }
    }
}
