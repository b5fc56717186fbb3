package com.quararex.cloudary.singlebook;

final class ReaderConstants {
    
    public static int first;
    public static int second;
    public static int third;
    public static int fourth;
}
