package com.bravero.basecommom.mqtt;

/**
 * The JSON type a command value travels as: Int a number, Bool true/false, Str a string.
 */
public enum CmdDataType {
    Int, Bool, Str
}
