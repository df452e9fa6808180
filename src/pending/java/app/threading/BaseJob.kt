/*
 * Abstract type joining class b1 with interface d0_2; adds no members.
 */
package app.threading

import lh.b1
import lh.d0_2

abstract class BaseJob : b1(),
    d0_2
