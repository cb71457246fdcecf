package com.lorririx.durian.statistics;

public final class R {
}
