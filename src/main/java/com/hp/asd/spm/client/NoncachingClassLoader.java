package com.hp.asd.spm.client;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Loads a class afresh from its class file on every call, so that a recompiled class can be
 * tried again without restarting. A name without a package is taken from this package. Every
 * other class the loaded one uses comes from the usual loader.
 */
public class NoncachingClassLoader extends ClassLoader
{
    public NoncachingClassLoader()
    {
        super(NoncachingClassLoader.class.getClassLoader());
    }

    public Class loadClass(String name) throws ClassNotFoundException
    {
        if (name.indexOf('.') < 0)
            name = getClass().getPackage().getName() + "." + name;
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null)
                throw new ClassNotFoundException(name);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; )
                bytes.write(buf, 0, n);
            return new OneClassLoader(getParent()).define(name, bytes.toByteArray());
        } catch (java.io.IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    /** A loader that defines one class only, so each load is a new class. */
    private static class OneClassLoader extends ClassLoader
    {
        OneClassLoader(ClassLoader parent)
        {
            super(parent);
        }

        Class define(String name, byte[] b)
        {
            return defineClass(name, b, 0, b.length);
        }
    }
}
