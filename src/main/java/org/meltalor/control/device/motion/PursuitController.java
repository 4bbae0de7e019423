/*
 * Steers a robot toward a goal cell on a grid by setting left and right motor values, optionally
 * ending on a set heading. bindSensors takes two motor properties and two position-sensor
 * properties from a PropertyGroup, and a start method computes the goal and enters state 1. Each
 * update then decodes the sensors into a position and a heading and runs one step of a state
 * machine whose speeds come from the WheelPlanner. The states run as turn (1), approach (2), drive
 * (3) and, with a heading, pivot (4); modes 2 and 3 go to the bounded turns 5 and 6 instead.
 * Completion calls stop and then the listener.
 */
package org.meltalor.control.device.motion;

import android.graphics.Rect;
import org.pelrolio.Property;
import org.pelrolio.PropertyGroup;

public final class PursuitController implements MotionController {
    /**
     * 0 is idle, 1 the initial turn toward the goal, 2 approach, 3 final drive, 4 pivot to
     * targetHeading, and 5 and 6 the bounded turns to targetHeading; any other value makes update
     * return without acting.
     */
    private int state;
    /**
     * Pursuit mode, also handed to the planner as its direction. Mode 1 drives with the rear
     * leading; modes 2 and 3 send state 1 straight to states 5 and 6.
     */
    private int mode;
    /**
     * Set once a position and a heading are known, so the search spin in state 1 happens only at
     * the start of a pursuit.
     */
    private boolean hasStarted;
    /**
     * Last grid cell decoded from the left sensor, -1 until one is read. clearState does not reset
     * it, so a later pursuit starts from the last known cell.
     */
    private int robotX = -1;
    private int robotY = -1;
    /**
     * Heading in degrees from atan2, which stays within [-180, 180], so -200 marks that no heading
     * has been measured yet; like the position, it survives stop.
     */
    private int headingDeg = -200;
    /**
     * Returns its speeds in one reused array, which update copies to the motors straight away.
     */
    private WheelPlanner planner;
    /**
     * Grid width and height from setWheelRange; while either is 0 or less, the sensor readings are
     * ignored.
     */
    private final int[] wheelRange = new int[2];
    private Property motorLeft;
    private Property motorRight;
    private Property sensorLeft;
    private Property sensorRight;
    private CompletionListener listener;
    private Rect targetBounds;
    private int offsetX;
    private int offsetY;
    /**
     * Goal cell, -1 until a start method runs; a negative goal makes state 1 drop to idle without
     * calling the listener.
     */
    private int goalX = -1;
    private int goalY = -1;
    /**
     * Side code 1 to 4, passed to the planner's approach and drive steps; 0 turns off their
     * inside-bounds exit test.
     */
    private int side;
    /**
     * Target heading in degrees, read only while useHeading is true.
     */
    private int targetHeading = -200;
    private boolean useHeading;

    public PursuitController() {
        this.planner = new WheelPlanner(this);
    }

    /**
     * Zeroes the motors only when both are bound, then returns to idle and clears the planner's
     * counters; position and heading are kept.
     */
    private void clearState() {
        if(this.motorLeft != null && this.motorRight != null) {
            this.motorLeft.setValue(0);
            this.motorRight.setValue(0);
        }

        this.hasStarted = false;
        this.state = 0;
        this.planner.reset();
    }

    /**
     * Stops before notifying, so the listener sees the controller already idle and can start a new
     * pursuit from the callback.
     */
    private void finish() {
        this.stop();
        if(this.listener != null) {
            this.listener.onComplete();
        }

    }

    public void stop() {
        this.clearState();
    }

    /**
     * maxX is the grid width and maxY the height, matching how update decodes sensor cells.
     */
    public void setWheelRange(int maxX, int maxY) {
        this.wheelRange[0] = maxX;
        this.wheelRange[1] = maxY;
    }

    /**
     * Goal is the centre of bounds shifted by the offset; for bounds 10..30 wide and offsetX 5,
     * goalX is 25. Offsets must be set before this call to take effect.
     */
    public void startPursuit(int pursuitMode, Rect bounds, int side) {
        this.clearState();
        this.state = 1;
        this.mode = pursuitMode;
        this.side = side;
        this.planner.setDirection(pursuitMode);
        this.targetBounds = bounds;
        this.goalX = (bounds.left + bounds.right) / 2 + this.offsetX;
        this.goalY = (bounds.top + bounds.bottom) / 2 + this.offsetY;
        this.useHeading = false;
    }

    /**
     * Same as startPursuit, but it keeps targetHeading and sets useHeading, so after driving the
     * controller pivots to that heading instead of finishing.
     */
    public void startPursuitWithHeading(int pursuitMode, Rect bounds, int targetHeading, int side) {
        this.clearState();
        this.state = 1;
        this.mode = pursuitMode;
        this.side = side;
        this.planner.setDirection(pursuitMode);
        this.targetBounds = bounds;
        this.goalX = (bounds.left + bounds.right) / 2 + this.offsetX;
        this.goalY = (bounds.top + bounds.bottom) / 2 + this.offsetY;
        this.targetHeading = targetHeading;
        this.useHeading = true;
    }

    @Override
    public void bindSensors(PropertyGroup group) {
        // The group description selects which property ids to bind. For any other model the
        // previous bindings stay, and update skips the sensors while they are null.
        String model = group.getDescription();
        if("kr.robomation.physical.alpha".equals(model)) {
            this.motorLeft = group.getProperty(1048579);
            this.motorRight = group.getProperty(1048580);
            this.sensorLeft = group.getProperty(1048593);
            this.sensorRight = group.getProperty(1048594);
        } else if("kr.robomation.physical.albert".equals(model)) {
            this.motorLeft = group.getProperty(2097155);
            this.motorRight = group.getProperty(2097156);
            this.sensorLeft = group.getProperty(2097169);
            this.sensorRight = group.getProperty(2097170);
        }

    }

    public void setListener(CompletionListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        this.stop();
    }

    /**
     * Shifts the goal away from the centre of the bounds, in grid cells.
     */
    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void update() {
        // Sensor decoding runs on every call, even when idle, so position and heading stay current
        // between pursuits.
        if(this.sensorLeft != null && this.sensorRight != null) {
            int maxX = this.wheelRange[0];
            int maxY = this.wheelRange[1];
            if(maxX > 0 && maxY > 0) {
                int location;
                int row;
                int col;
                // Sensor values are 1-based cell indices on a maxX-wide grid, rows counted from the bottom
                if(this.sensorLeft.isChanged()) {
                    location = this.sensorLeft.getValue();
                    // Values outside 1..40000 are ignored. On a 100 by 100 grid, 1 decodes to
                    // column 0, row 99, and 101 to column 0, row 98.
                    if(location > 0 && location <= 40000) {
                        col = (location - 1) % maxX;
                        row = maxY - (location - 1) / maxX - 1;
                        // Rejects cells past the grid height; for example, 40000 on a 100 by 50
                        // grid gives row -350.
                        if(col >= 0 && col < maxX && row >= 0 && row < maxY) {
                            this.robotX = col;
                            this.robotY = row;
                        }
                    }
                }

                if(this.sensorRight.isChanged()) {
                    location = this.sensorRight.getValue();
                    // The right sensor is used only once the left one has given a position,
                    // because the heading is taken between the two cells.
                    if(location > 0 && location <= 40000 && this.robotX >= 0 && this.robotY >= 0) {
                        col = (location - 1) % maxX;
                        row = maxY - (location - 1) / maxX - 1;
                        if(col >= 0 && col < maxX && row >= 0 && row < maxY) {
                            int dx = this.robotX - col;
                            int dy = this.robotY - row;
                            // The heading changes only when the two cells are more than 10 apart
                            // (squared distance over 100). It points from the right cell to the
                            // left cell: left at (25,10) and right at (10,10) give 0 degrees.
                            if(dx * dx + dy * dy > 100) {
                                this.headingDeg = (int)(Math.atan2(dy, dx) * 180.0 / 3.14159265);
                            }
                        }
                    }
                }
            }
        }

        switch(this.state) {
            case 0:
                return;
            case 1:
                // A negative goal coordinate ends the pursuit without calling the listener.
                if(this.goalX < 0 || this.goalY < 0) {
                    this.state = 0;
                    return;
                }

                // Until a position and a heading are known the robot spins in place at 20/-20 to
                // search for them.
                if(!this.hasStarted) {
                    if(this.robotX < 0 || this.robotY < 0 || this.headingDeg == -200) {
                        if(this.motorLeft != null && this.motorRight != null) {
                            this.motorLeft.setValue(20);
                            this.motorRight.setValue(-20);
                        }

                        return;
                    }

                    this.hasStarted = true;
                }

                // Mode 2 moves to state 5 and leaves the motors as they were for this tick; mode 3
                // moves to state 6 and returns. Neither mode turns toward the goal.
                if(this.mode == 2) {
                    this.state = 5;
                } else {
                    if(this.mode == 3) {
                        this.state = 6;
                        return;
                    }

                    double dx = this.goalX - this.robotX;
                    double dy = this.goalY - this.robotY;
                    double targetBearing = Math.atan2(dy, dx);
                    double hdgRad = Math.toRadians(this.headingDeg);
                    // Null means the facing is within the planner's tolerance of the bearing, so
                    // the approach phase starts on the next tick.
                    int[] turnSpeeds = this.planner.planTurn(hdgRad, targetBearing);
                    if(turnSpeeds == null) {
                        this.state = 2;
                        return;
                    }

                    if(this.motorLeft != null && this.motorRight != null) {
                        this.motorLeft.setValue(turnSpeeds[0]);
                        this.motorRight.setValue(turnSpeeds[1]);
                    }
                }
                break;
            case 2:
                // Null comes within 5 cells of the goal, after lingering within 10, or from the
                // inside-bounds side test; the drive in state 3 then finishes the leg.
                int[] approachSpeeds = this.planner.planApproach(this.robotX, this.robotY, Math.toRadians(this.headingDeg), this.targetBounds, this.goalX, this.goalY, this.side);
                if(approachSpeeds == null) {
                    this.state = 3;
                } else if(this.motorLeft != null && this.motorRight != null) {
                    this.motorLeft.setValue(approachSpeeds[0]);
                    this.motorRight.setValue(approachSpeeds[1]);
                }
                break;
            case 3:
                // Null ends driving: with a heading the controller pivots next, otherwise it
                // finishes at once.
                int[] driveSpeeds = this.planner.planDrive(this.robotX, this.robotY, Math.toRadians(this.headingDeg), this.targetBounds, this.goalX, this.goalY, this.side);
                if(driveSpeeds == null) {
                    if(this.useHeading) {
                        this.state = 4;
                    } else {
                        this.finish();
                    }
                } else if(this.motorLeft != null && this.motorRight != null) {
                    this.motorLeft.setValue(driveSpeeds[0]);
                    this.motorRight.setValue(driveSpeeds[1]);
                }
                break;
            case 4:
                if(!this.useHeading) {
                    this.finish();
                } else {
                    // The planner returns null once within tolerance or after too many small
                    // flips, and either way the pursuit completes.
                    int[] pivotSpeeds = this.planner.planPivot(Math.toRadians(this.headingDeg), Math.toRadians(this.targetHeading));
                    if(pivotSpeeds == null) {
                        this.finish();
                    } else if(this.motorLeft != null && this.motorRight != null) {
                        this.motorLeft.setValue(pivotSpeeds[0]);
                        this.motorRight.setValue(pivotSpeeds[1]);
                    }
                }
                break;
            case 5:
                if(!this.useHeading) {
                    this.finish();
                } else {
                    // Turns with turnPositive true, so a small negative error ends it; the pivot
                    // in state 4 then refines the heading.
                    int[] faceSpeeds = this.planner.planTurnBounded(Math.toRadians(this.headingDeg), Math.toRadians(this.targetHeading), true);
                    if(faceSpeeds == null) {
                        this.state = 4;
                    } else if(this.motorLeft != null && this.motorRight != null) {
                        this.motorLeft.setValue(faceSpeeds[0]);
                        this.motorRight.setValue(faceSpeeds[1]);
                    }
                }
                break;
            case 6:
                if(!this.useHeading) {
                    this.finish();
                } else {
                    // Mirror of state 5 with turnPositive false.
                    int[] faceSpeeds = this.planner.planTurnBounded(Math.toRadians(this.headingDeg), Math.toRadians(this.targetHeading), false);
                    if(faceSpeeds == null) {
                        this.state = 4;
                    } else if(this.motorLeft != null && this.motorRight != null) {
                        this.motorLeft.setValue(faceSpeeds[0]);
                        this.motorRight.setValue(faceSpeeds[1]);
                    }
                }
                break;
            default:
                return;
        }

    }
}
