/*
 * Gives subclasses a deep copy through clone() by serializing the whole object graph to an
 * in-memory byte array and reading it back.
 */
package com.hihonor.devicemanager.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * DeepCloneable
 */
public class DeepCloneable implements Cloneable, Serializable {
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone() is not used, so every non-transient field reachable from this object must
        // be Serializable. Otherwise writeObject throws an IOException, which surfaces as a
        // CloneNotSupportedException.
        return deepClone(this);
    }

    @SuppressWarnings({"unchecked", "TryWithIdenticalCatches"})
    private static <T extends Serializable> T deepClone(T object) throws CloneNotSupportedException {
        try {
            // 将对象写到流里
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            try (ObjectOutputStream oos = new ObjectOutputStream(byteOutputStream)) {
                oos.writeObject(object);
            }
            // 从流里读出来
            try (InputStream byteInputStream = new ByteArrayInputStream(byteOutputStream.toByteArray())) {
                // Reading from a fresh stream yields new instances of every serialized object,
                // none of them shared with the source.
                return (T) new ObjectInputStream(byteInputStream).readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new CloneNotSupportedException(e.getLocalizedMessage());
        }
    }
}
