/*
 * Value type pairing a name with a map keyed by class; equality and hashing both use the name and
 * the map.
 */
package app.reflect;

import java.util.Collections;
import java.util.Map;

import unnamed.StringBuilders;

public final class FieldDescriptor {

    public final String name;
    public final Map<Class<?>, Object> properties;

    public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    /**
     * of supplies an empty property map, so two descriptors made by of with the same name are
     * equal.
     */
    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    @Override
    public final boolean equals(Object object) {
        boolean ret;
        if(this == object) {
            ret = true;
        } else if (!(object instanceof FieldDescriptor) || !name.equals(((FieldDescriptor) object).name) || !properties.equals(((FieldDescriptor) object).properties)) {
            ret = false;
        } else {
            ret = true;
        }
        return ret;
    }

    @Override
    public final int hashCode() {
        // This agrees with equals because both use name and properties. For example, an empty map
        // hashes to 0, so the result is 31 times the name's hash.
        return properties.hashCode() + (name.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // Only the map's values are printed, not its class keys.
        return StringBuilders.newBuilder("FieldDescriptor{name=").append(this.name).append(", properties=").append(this.properties.values()).append("}").toString();
    }
}
