package com.newland.mtypex.protocol.descriptor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The annotated fields of a package class (its superclasses' first), in index order.
 */
public class PackageTypeDescriptor {

    private static final Map<Class<?>, PackageTypeDescriptor> CACHE = new ConcurrentHashMap<Class<?>, PackageTypeDescriptor>();

    private final Class<?> packageClass;
    private final List<ItemDescriptor> items;

    PackageTypeDescriptor(Class<?> packageClass) {
        this.packageClass = packageClass;
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = packageClass; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        List<ItemDescriptor> found = new ArrayList<ItemDescriptor>();
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                ItemDescriptor d = ItemDescriptor.of(f);
                if (d != null) {
                    found.add(d);
                }
            }
        }
        // stable sort: fields sharing an index keep their declaration order
        Collections.sort(found, new Comparator<ItemDescriptor>() {
            @Override
            public int compare(ItemDescriptor a, ItemDescriptor b) {
                return a.getIndex() - b.getIndex();
            }
        });
        this.items = Collections.unmodifiableList(found);
    }

    public static PackageTypeDescriptor of(Class<?> packageClass) {
        PackageTypeDescriptor d = CACHE.get(packageClass);
        if (d == null) {
            d = new PackageTypeDescriptor(packageClass);
            CACHE.put(packageClass, d);
        }
        return d;
    }

    public Class<?> getPackageClass() {
        return packageClass;
    }

    public List<ItemDescriptor> getItemDescriptors() {
        return items;
    }
}
