package com.pelrorex.baofeng.net;

public class AppointmentRequest {
}
