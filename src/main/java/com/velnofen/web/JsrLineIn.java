package com.velnofen.web;

/**
 * Line reader of the web beans; JsrSQL makes one and reads nothing through it.
 */
public class JsrLineIn {

    static final String COPYRIGHT = "Copyright 1998-2000, Acme Software.  See: www.acme-software.example/copyright.";

} // end class
