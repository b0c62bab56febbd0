/*
 * Integer codes for list row kinds; TYPE_ALIAS shares TYPE_TWO's value.
 */
package com.example.sdtz.smapull.types;

/**
 * 定义类别.
 *
 */
public interface ListTypes {
    int TYPE_ZERO = 0;
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;

    int TYPE_ALIAS = TYPE_TWO;

}
