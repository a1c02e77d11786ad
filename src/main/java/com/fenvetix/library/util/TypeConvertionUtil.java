/*
 * Converts between Android Bundles and org.json objects in both directions, recursing into nested
 * containers. bundleToJson walks each key, sends nested Bundles back through itself and sends
 * Lists through listToJsonArray. jsonToBundle mirrors this: it recurses into nested JSONObjects
 * and hands JSONArrays to fillBundleArray, which picks one typed Bundle array per key. Values of
 * unsupported types are skipped without any error, so a round trip can lose keys or change shape;
 * for example, a String[] comes back as an ArrayList of String.
 */
package com.fenvetix.library.util;

import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类型转换
 *
 */
public class TypeConvertionUtil {
    /**
     * Builds a new JSONObject from the Bundle's entries, and a null or empty Bundle yields an
     * empty object. Boxed numbers, Strings and Booleans are copied as they are. Any other value
     * type, such as byte[], char[], a Parcelable or a null value, is left out.
     */
    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject result = new JSONObject();
        if (null != bundle && !bundle.isEmpty()) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof Integer || value instanceof Short || value instanceof Long || value instanceof Float || value instanceof Double || value instanceof String || value instanceof Boolean) {
                    try {
                        // JSONObject.put rejects a NaN or infinite number with JSONException, and
                        // swallowing it drops only that key while the rest are kept.
                        result.put(key, value);
                    } catch (JSONException e) {
                        //ignore
                    }
                } else if (value instanceof Bundle) {
                    try {
                        // Recursion depth follows the nesting of the Bundles, and each level
                        // becomes a nested JSONObject.
                        JSONObject jsonV = bundleToJson((Bundle) value);
                        result.put(key, jsonV);
                    } catch (JSONException e) {
                        //ignore
                    }
                } else if (value instanceof List) {
                    try {
                        // The raw List is passed on as a List of Object, and listToJsonArray drops
                        // elements other than boxed primitives, Strings and Bundles.
                        JSONArray jsonV = listToJsonArray((List) value);
                        result.put(key, jsonV);
                    } catch (JSONException e) {
                        //ignore
                    }
                } else if (value instanceof int[] || value instanceof short[] || value instanceof long[] || value instanceof float[] || value instanceof double[] || value instanceof String[] || value instanceof boolean[]) {
                    // array
                    JSONArray array = new JSONArray();
                    // Reflection handles all seven array types in one loop, and Array.get boxes
                    // each primitive element, so an int[] {1, 2} becomes the JSONArray [1, 2].
                    int len = Array.getLength(value);
                    for (int i = 0; i < len; i++) {
                        array.put(Array.get(value, i));
                    }
                    try {
                        result.put(key, array);
                    } catch (JSONException e) {
                        //ignore
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds a Bundle from a JSONObject, recursing into nested objects. A null or empty object
     * yields an empty Bundle, never null.
     */
    public static Bundle jsonToBundle(JSONObject json) {
        Bundle result;
        if (null != json && json.length() != 0) {
            result = new Bundle();
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = json.opt(key);
                // opt returns null when the key has no value. JSONObject.NULL is not null, but it
                // matches none of the types below, so it is skipped as well.
                if (null == value) continue;
                if (value instanceof Integer) {
                    result.putInt(key, (int) value);
                } else if (value instanceof Short) {
                    result.putShort(key, (short) value);
                } else if (value instanceof Long) {
                    result.putLong(key, (long) value);
                } else if (value instanceof Float) {
                    result.putFloat(key, (float) value);
                } else if (value instanceof Double) {
                    result.putDouble(key, (double) value);
                } else if (value instanceof String) {
                    result.putString(key, (String) value);
                } else if (value instanceof Boolean) {
                    result.putBoolean(key, (boolean) value);
                } else if (value instanceof JSONObject) {
                    // Nested objects become nested Bundles, which undoes the Bundle branch of
                    // bundleToJson.
                    Bundle obj = jsonToBundle((JSONObject) value);
                    result.putBundle(key, obj);
                } else if (value instanceof JSONArray) {
                    // fillBundleArray chooses the element type and may add nothing under this key.
                    fillBundleArray((JSONArray) value, result, key);
                }
            }
        } else {
            result = new Bundle();
        }
        return result;
    }

    /**
     * Copies boxed primitives and Strings directly and converts Bundle elements through
     * bundleToJson. Other element types are dropped, and a null or empty list gives an empty
     * JSONArray.
     */
    private static JSONArray listToJsonArray(List<Object> list) {
        JSONArray result;
        if (null != list && !list.isEmpty()) {
            result = new JSONArray();
            for (Object obj : list) {
                if (obj instanceof Integer || obj instanceof Short || obj instanceof Long || obj instanceof Float || obj instanceof Double || obj instanceof String || obj instanceof Boolean) {
                    result.put(obj);
                } else if (obj instanceof Bundle) {
                    result.put(bundleToJson((Bundle) obj));
                }
            }
        } else {
            result = new JSONArray();
        }
        return result;
    }

    /**
     * Stores a JSONArray under key as a single typed Bundle value. The first non-null element of a
     * supported type fixes the type, and later elements of any other type are skipped. Primitive
     * arrays are sized to the full length and written at their source index, so skipped slots keep
     * 0 or false. String and object lists only append, so [1, "a", 3] gives int[] {1, 0, 3}, while
     * ["a", 1, "b"] gives the list ["a", "b"].
     */
    private static void fillBundleArray(JSONArray jsonArray, Bundle result, String key) {
        //预判array类型
        String arrayType = null;

        // Only the container matching arrayType is ever allocated, and the others stay null.
        int[] intArr = null;
        short[] shortArr = null;
        long[] longArr = null;
        float[] floatArr = null;
        double[] doubleArr = null;
        boolean[] booleanArr = null;
        ArrayList<String> stringArrayList = null;
        ArrayList<Bundle> jsonObjectArrayList = null;

        int len = jsonArray.length();
        if (null != jsonArray && len != 0) {
            for (int ik = 0; ik < len; ik++) {
                Object value = jsonArray.opt(ik);
                if (null == value) continue;
                if (value instanceof Integer) {
                    // Once the type is locked it stays fixed, so [1, 2.5] gives int[] {1, 0}
                    // because the Double never matches "int".
                    if (null == arrayType) {
                        arrayType = "int";
                        intArr = new int[len];
                    }
                    if ("int".equals(arrayType)) {
                        intArr[ik] = (int) value;
                    }
                } else if (value instanceof Short) {
                    if (null == arrayType) {
                        arrayType = "short";
                        shortArr = new short[len];
                    }
                    if ("short".equals(arrayType)) {
                        shortArr[ik] = (short) value;
                    }
                } else if (value instanceof Long) {
                    if (null == arrayType) {
                        arrayType = "long";
                        longArr = new long[len];
                    }
                    if ("long".equals(arrayType)) {
                        longArr[ik] = (long) value;
                    }
                } else if (value instanceof Float) {
                    if (null == arrayType) {
                        arrayType = "float";
                        floatArr = new float[len];
                    }
                    if ("float".equals(arrayType)) {
                        floatArr[ik] = (float) value;
                    }
                } else if (value instanceof Double) {
                    if (null == arrayType) {
                        arrayType = "double";
                        doubleArr = new double[len];
                    }
                    if ("double".equals(arrayType)) {
                        doubleArr[ik] = (double) value;
                    }
                } else if (value instanceof String) {
                    if (null == arrayType) {
                        arrayType = "String";
                        stringArrayList = new ArrayList<>();
                    }
                    if ("String".equals(arrayType)) {
                        stringArrayList.add((String) value);
                    }
                } else if (value instanceof Boolean) {
                    if (null == arrayType) {
                        arrayType = "boolean";
                        booleanArr = new boolean[len];
                    }
                    if ("boolean".equals(arrayType)) {
                        booleanArr[ik] = (Boolean) value;
                    }
                } else if (value instanceof JSONObject) {
                    if (null == arrayType) {
                        arrayType = "JSONObject";
                        jsonObjectArrayList = new ArrayList<>();
                    }
                    if ("JSONObject".equals(arrayType)) {
                        // Each nested object is converted to a Bundle recursively before it is
                        // collected.
                        jsonObjectArrayList.add(jsonToBundle((JSONObject) value));
                    }
                }
            }

            // no supported element type found
            if (null == arrayType) {
                // Returning here leaves the Bundle without this key, for example when the array
                // holds only nested arrays or JSONObject.NULL.
                return;
            }

            // The tag set in the loop guarantees that the matching container was allocated, so no
            // null array reaches the put calls.
            switch (arrayType) {
                case "int":
                    result.putIntArray(key, intArr);
                    break;
                case "short":
                    result.putShortArray(key, shortArr);
                    break;
                case "long":
                    result.putLongArray(key, longArr);
                    break;
                case "float":
                    result.putFloatArray(key, floatArr);
                    break;
                case "double":
                    result.putDoubleArray(key, doubleArr);
                    break;
                case "String":
                    // Strings are stored as an ArrayList, so a String[] that passed through
                    // bundleToJson comes back in this form.
                    result.putStringArrayList(key, stringArrayList);
                    break;
                case "boolean":
                    result.putBooleanArray(key, booleanArr);
                    break;
                case "JSONObject":
                    // Bundle is Parcelable, so the converted objects fit a parcelable list,
                    // matching how listToJsonArray turns a List of Bundles into an array of
                    // objects.
                    result.putParcelableArrayList(key, jsonObjectArrayList);
                    break;
            }
        }
    }
}
