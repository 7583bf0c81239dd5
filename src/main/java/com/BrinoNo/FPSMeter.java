package com.BrinoNo;

/** The frame-rate meter MainActivity keeps beside the cameras; nothing reads a rate from it yet. */
public class FPSMeter {
}
