/*
 * Carries no data; only its class tells receivers what happened.
 */
package com.evlerex.mobile.md.event

class ConfirmEvent
