/*
 * Selects between in-phase and anti-phase bit patterns for tone generation.
 */
package com.fenvetix.cswiper;

enum TonePhase {
    IN_PHASE,
    ANTI_PHASE
}
