/*
 * Contract for controllers that bind to a PropertyGroup once and are then stepped by repeated
 * update calls.
 */
package org.meltalor.control.device.motion;

import org.pelrolio.PropertyGroup;

public interface MotionController {
    void bindSensors(PropertyGroup group);

    void update();
}
