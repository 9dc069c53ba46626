/*
 * Lists the three modes a mix transition setting can choose.
 */
package com.nortavex.app.player

enum class MixTransitionMode {
    Automatic,
    Custom,
    Off,
}
