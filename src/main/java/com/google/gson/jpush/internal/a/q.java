/*
 * Builds reflection-based adapters for object types by collecting each field of a class and its
 * superclasses that is kept for reading or writing into a map keyed by name. a(context, type)
 * turns away primitive types, gets a constructor for the type from constructorConstructor and
 * passes it, with the map from getBoundFields, to a new s. getBoundFields relies on excludeField
 * to drop fields and on fieldNames to choose names, while access$5600 picks a field's adapter from
 * its annotation or from the context.
 */
package com.google.gson.jpush.internal.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q implements com.google.gson.jpush.am {
  /**
   * Package-visible and read both by a() and by access$5600, so it supplies the object
   * constructors as well as the annotation-driven adapters.
   */
  final com.google.gson.jpush.internal.f constructorConstructor;
  private final com.google.gson.jpush.j fieldNamingPolicy;
  private final com.google.gson.jpush.internal.s excluder;

  public q(com.google.gson.jpush.internal.f constructorConstructor,
                               com.google.gson.jpush.j fieldNamingPolicy, com.google.gson.jpush.internal.s excluder) {
    this.constructorConstructor = constructorConstructor;
    this.fieldNamingPolicy = fieldNamingPolicy;
    this.excluder = excluder;
  }

  // Used by the bound fields to pick the adapter of a field, honouring its adapter annotation
  static com.google.gson.jpush.al access$5600(q factory, com.google.gson.jpush.k context, Field field,
      com.google.gson.jpush.a.a fieldType) {
    // When annotation b is absent, or g.a returns null for it, the context's own lookup for the
    // field type is used.
    com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
    if (annotation != null) {
      com.google.gson.jpush.al adapter = g.a(factory.constructorConstructor, context, fieldType, annotation);
      if (adapter != null) {
        return adapter;
      }
    }
    return context.a(fieldType);
  }

  /**
   * Without annotation c the naming policy gives one name; with it, a() comes first and then each
   * b() alternate, so primary "id" with alternates "uid" and "userId" gives three names in that
   * order, and getBoundFields writes only under the first.
   */
  private List<String> fieldNames(Field f) {
    com.google.gson.jpush.j name = this.fieldNamingPolicy;

    com.google.gson.jpush.annotations.c annotation = f.getAnnotation(com.google.gson.jpush.annotations.c.class);
    List<String> fieldNames = new LinkedList<String>();
    if (annotation == null) {
      fieldNames.add(name.a(f));
    } else {
      fieldNames.add(annotation.a());
      for (String alternate : annotation.b()) {
        fieldNames.add(alternate);
      }
    }
    return fieldNames;
  }

  @Override
  public final <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.k context, com.google.gson.jpush.a.a<T> type) {
    Class<? super T> raw = type.a();

    if (!Object.class.isAssignableFrom(raw)) {
      return null; // it's a primitive!
    }

    com.google.gson.jpush.internal.ae<T> constructor = constructorConstructor.a(type);
    return new s<T>(constructor, getBoundFields(context, type, raw), (byte)0);
  }

  private Map<String, t> getBoundFields(
      com.google.gson.jpush.k context, com.google.gson.jpush.a.a<?> type, Class<?> raw) {
    Map<String, t> result = new LinkedHashMap<String, t>();
    // Interfaces declare no instance fields to bind, so the map is returned empty.
    if (raw.isInterface()) {
      return result;
    }

    Type declaredType = type.b();
    // Walks up the superclass chain and stops before Object, so inherited fields are included; the
    // type is re-resolved at each level so generic field types resolve against the subclass's type
    // arguments.
    while (raw != Object.class) {
      Field[] fields = raw.getDeclaredFields();
      for (Field field : fields) {
        boolean serialize = excludeField(field, true);
        boolean deserialize = excludeField(field, false);
        // A field dropped in both directions is skipped entirely; one kept in either direction is
        // bound and carries both flags.
        if (!serialize && !deserialize) {
          continue;
        }
        // Lets private fields be read and written through reflection.
        field.setAccessible(true);
        Type fieldType = com.google.gson.jpush.internal.b.a(type.b(), raw, field.getGenericType());
        List<String> fieldNames = fieldNames(field);
        t previous = null;
        for (int i = 0, size = fieldNames.size(); i < size; ++i) {
          String name = fieldNames.get(i);
          if (i != 0) serialize = false; // only serialize the default name
          com.google.gson.jpush.a.a fieldTypeToken = com.google.gson.jpush.a.a.a(fieldType);
          t boundField = new r(
              this, name, serialize, deserialize, context, field, fieldTypeToken,
              com.google.gson.jpush.internal.af.a((Type) fieldTypeToken.a()));
          // put replaces any earlier entry with the same name, and previous keeps the first entry
          // replaced for this field, whether it came from another field, a superclass or one of
          // this field's own names.
          t replaced = result.put(name, boundField);
          if (previous == null) {
        	previous = replaced;
        	}
        }
        // A clash is reported only after all of this field's names are stored, in a message built
        // from the declared type, DECODED_TEXT and previous.g.
        if (previous != null) {
          throw new IllegalArgumentException(declaredType
              + DECODED_TEXT+ previous.g);
        }
      }
      // Moves to the superclass, resolving its generic form against the current type before taking
      // its raw class.
      type = com.google.gson.jpush.a.a.a(com.google.gson.jpush.internal.b.a(type.b(), raw, raw.getGenericSuperclass()));
      raw = type.a();
    }
    return result;
  }

  private boolean excludeField(Field f, boolean serialize) {
    // Despite its name, this returns true when the field is kept: both excluder.a checks, on the
    // field's declared type and on the field itself, must return false for the given direction.
    return !excluder.a(f.getType(), serialize) && !excluder.a(f, serialize);
  }

/**
 * Filled once when the class loads by XOR-ing each character of a literal with one of five keys
 * chosen by its index modulo 5, then interned.
 */
private static final String DECODED_TEXT;
static{
	char[] chars = "".toCharArray();
	int length = chars.length;

	for(int i = 0; length > i; ++i) {
		char current = chars[i];
		char key;
		switch(i % 5) {
		case 0:
			key = 37;
			break;
		case 1:
			key = 33;
			break;
		case 2:
			key = 54;
			break;
		case 3:
			key = 96;
			break;
		default:
			key = 53;
		}

		chars[i] = (char)(current ^ key);
	}

	DECODED_TEXT = (new String(chars)).intern();
}

}
