/*
 * Three loading styles a caller can choose between; the enum itself does nothing with them.
 */
package com.jalnefen.mengtu.data;

public enum LoadingType {
    TypeInside, TypeDialog, TypeGif
}
