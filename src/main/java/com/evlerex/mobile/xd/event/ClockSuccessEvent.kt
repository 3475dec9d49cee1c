package com.evlerex.mobile.xd.event

/**
 * EventBus event: the user confirmed that punching in succeeded.
 */
class ClockSuccessEvent
