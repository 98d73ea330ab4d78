package com.alvovan.smspad.model;

/**
 * Body of a successful check call. Callers only need to know that the call succeeded.
 */
public class SuperResponse {
}
