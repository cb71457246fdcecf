package com.pelrorex.baofeng.bean.entity;

public class BadgeHeaderEntity {
}
