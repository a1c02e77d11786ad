/*
 * Another empty public class with no fields, constructors or methods.
 */
package com.zalrilix.sdk.glms.SDK.model;

public class Model {

}
