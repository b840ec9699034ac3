/*
 * Deep-copies an object by serializing it into an in-memory byte array and reading it back. The
 * object and everything it references must therefore be Serializable.
 */
package net.lanritor.base_module.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * description  : 克隆对象，通过内存中的序列化与反序列化实现
 */

public class CloneObjectUtils {
    /**
     * 深度克隆一个对象，对象及其成员必须可序列化
     *
     */
    @SuppressWarnings("unchecked")
    public static <T> T cloneObject(T object) {
        // Stays null if writing or reading fails, e.g. when a member that is not Serializable
        // throws NotSerializableException. The error is only printed, so callers must check for
        // null. A null input also yields null.
        T cloneObject = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);

            byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            cloneObject = (T) objectInputStream.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The object output stream is closed first, and if a close throws, the closes after it
            // are skipped. Closing a byte array stream has no effect.
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
                if (byteArrayInputStream != null) {
                    byteArrayInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cloneObject;
    }
}
