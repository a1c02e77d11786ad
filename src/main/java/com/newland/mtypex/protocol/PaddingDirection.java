package com.newland.mtypex.protocol;

public enum PaddingDirection {
    LEFT,
    RIGHT
}
