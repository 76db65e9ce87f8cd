/*
 * Wraps an object pool so that an empty pool is backed by a factory, and each object handed back
 * goes through a reset hook before the wrapped pool gets it. d and f build such a wrapper over a
 * new b.h.k.g_2 of the given size. f, and e with a size of 20, pairs an ArrayList factory with a
 * resetter that clears the list, while d uses the shared no-op resetter. For objects that
 * implement f_2, the wrapper calls b(false) on what their b() returns when handing one out, and
 * b(true) when taking one back.
 */
package com.bumptech.glide.t.l;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
  /**
   * One no-op resetter serves every type. The cast in c() holds because the resetter never touches
   * its argument.
   */
  private static final g_2<Object> a = new g_2<Object>() {
    @Override
    public void a(Object object) {
      // Do nothing.
    }
  };

  private static <T extends f_2> b.h.k.e_2<T> a(
      b.h.k.e_2<T> pool, d_2<T> factory) {
    return b(pool, factory, a_2.<T>c());
  }

  private static <T> b.h.k.e_2<T> b(b.h.k.e_2<T> pool,
      d_2<T> factory, g_2<T> resetter) {
    return new e_2<>(pool, factory, resetter);
  }

  private static <T> g_2<T> c() {
    //noinspection unchecked
    return (g_2<T>) a;
  }

  public static <T extends f_2> b.h.k.e_2<T> d(int maxPoolSize,
                                                d_2<T> factory) {
    return a(new b.h.k.g_2<T>(maxPoolSize), factory);
  }

  public static <T> b.h.k.e_2<List<T>> e() {
    return f(20);
  }


  public static <T> b.h.k.e_2<List<T>> f(int maxPoolSize) {
    return b(new b.h.k.g_2<List<T>>(maxPoolSize), new d_2<List<T>>() {
      @Override
      public List<T> a() {
        return new ArrayList<>();
      }
    }, new g_2<List<T>>() {
      @Override
      public void a(List<T> object) {
        object.clear();
      }
    });

  }

  private static final class e_2<T> implements b.h.k.e_2<T> {
    private final b.h.k.e_2<T> c;
    private final d_2<T> a;
    private final g_2<T> b;

    e_2(b.h.k.e_2<T> pool,
        d_2<T> factory,
        g_2<T> resetter) {
      this.c = pool;
      this.a = factory;
      this.b = resetter;
    }

    @Override
    public T b() {
      T result = c.b();
      // A null from the wrapped pool means nothing is free, so the factory builds a fresh object.
      if (result == null) {
        result = a.a();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      if (result instanceof f_2) {
        ((f_2) result).b().b(false);
      }
      return result;
    }

    @Override
    public boolean a(T instance) {
      if (instance instanceof f_2) {
        ((f_2) instance).b().b(true);
      }
      // The reset runs before the hand-off, so a pooled list is already empty when it is next
      // taken. The wrapped pool's own answer is returned.
      b.a(instance);
      return c.a(instance);
    }
  }

  public interface d_2<T> {
    T a();
  }

  public interface g_2<T> {
    void a(T object);
  }

  public interface f_2 {
    c_2 b();
  }
}
