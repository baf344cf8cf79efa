package com.draravan.vnc2flash.capture;

// synthetic class
class ScreenCapture$1 {}
