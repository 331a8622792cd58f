/*
 * An empty final class with no fields or methods, so it holds no state and defines no behaviour.
 */
package com.tencent.assistant.model;

public final class PlaceholderModel {
}
