/*
 * Turns the robot's pose and a goal into left and right wheel speeds for PursuitController, one
 * call per update. Each plan method returns the same reused two-element array, or null when its
 * phase is done, so the caller must copy the values before the next call. The counters and the
 * last turn signs persist between calls. reset zeroes them, and the controller calls it at each
 * start and stop. Direction 1 makes planTurn, planDrive and planApproach aim the rear at the goal,
 * and the last two also negate their wheel speeds.
 */
package org.meltalor.control.device.motion;

import android.graphics.Rect;

class WheelPlanner {
    final PursuitController owner;
    /**
     * Shared result buffer; each plan call that returns speeds overwrites and returns it.
     */
    int[] output;
    int direction;
    /**
     * Sign of the last error acted on, shared by planTurn and planTurnBounded. It is 0 after
     * reset, so the first call never counts as an overshoot.
     */
    int previousSign;
    /**
     * Same role, for planPivot alone.
     */
    int previousTurnSign;
    /**
     * Counts near-target sign flips in planTurnBounded; only reset clears it.
     */
    int overshootCount;
    /**
     * planPivot's count of small-angle sign flips; only reset clears it.
     */
    int slowCount;
    /**
     * planApproach's count of consecutive calls within 10 cells of the goal.
     */
    int stallCount;
    /**
     * planDrive's count of calls within 5 cells of the goal; it is not cleared when the distance
     * grows again.
     */
    int blockCount;
    /**
     * Counts calls with the robot inside the bounds and is shared by planDrive and planApproach.
     * Only planDrive and reset clear it.
     */
    int nearWallCount;

    WheelPlanner(PursuitController owner) {
        this.owner = owner;
        this.output = new int[2];
    }

    // Folds an angle difference back into the range [-pi, pi]
    double wrapAngle(double angle) {
        // Applies at most one shift of 2*pi: 4.0 becomes about -2.28.
        double wrapped = angle;
        if(angle > Math.PI) {
            wrapped = angle - 2 * Math.PI;
        } else if(angle < -Math.PI) {
            wrapped = angle + 2 * Math.PI;
        }

        return wrapped;
    }

    void reset() {
        this.previousSign = 0;
        this.previousTurnSign = 0;
        this.overshootCount = 0;
        this.slowCount = 0;
        this.stallCount = 0;
        this.blockCount = 0;
        this.nearWallCount = 0;
    }

    void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Returns spin-in-place speeds that rotate the facing toward bearing; with direction 1 the
     * facing is the rear. It returns null once the error is under 0.122 rad (about 7 degrees), or
     * under 0.262 rad right after a sign flip, which accepts a small overshoot as done.
     */
    int[] planTurn(double heading, double bearing) {
        double facing = heading;
        if(this.direction == 1) {
            facing = heading + Math.PI;
        }

        double error = this.wrapAngle(bearing - facing);
        double magnitude = Math.abs(error);
        int[] result;
        if(magnitude < 0.122) {
            result = null;
        } else {
            int sign;
            if(error > 0.0) {
                sign = 1;
            } else {
                sign = -1;
            }

            if(magnitude < 0.262 && this.previousSign * sign < 0) {
                result = null;
            } else {
                this.previousSign = sign;
                double speed;
                if(error > 0.0) {
                    // Speed grows with the log of the error and is floored at 18. Error 1.0 gives
                    // 30*ln 2 = 20.8, cast to 20, so the output is [-20, 20]; error 0.2 gives 5.5,
                    // raised to 18.
                    speed = Math.log(magnitude + 1.0) * 30.0;
                    if(speed < 18.0) {
                        speed = 18.0;
                    }
                } else {
                    speed = -Math.log(magnitude + 1.0) * 30.0;
                    if(speed > -18.0) {
                        speed = -18.0;
                    }
                }

                // Opposite wheel signs spin in place: a positive error drives the right wheel
                // forward and the left backward, and the int cast truncates toward zero.
                this.output[0] = -((int)speed);
                this.output[1] = (int)speed;
                result = this.output;
            }
        }

        return result;
    }

    /**
     * Works like planTurn but aims the raw heading at target, with no rear handling, and completes
     * from one side only: within 0.262 rad it stops when the error's sign opposes turnPositive.
     * Sign flips within 0.524 rad are tallied, and the fourth one returns null.
     */
    int[] planTurnBounded(double heading, double target, boolean turnPositive) {
        double error = this.wrapAngle(target - heading);
        double magnitude = Math.abs(error);
        int[] result;
        if(magnitude < 0.122) {
            result = null;
        } else {
            if(magnitude < 0.262) {
                if(turnPositive && error < 0.0) {
                    result = null;
                    return result;
                }

                if(!turnPositive && error > 0.0) {
                    result = null;
                    return result;
                }
            }

            int sign;
            if(error > 0.0) {
                sign = 1;
            } else {
                sign = -1;
            }

            if(magnitude < 0.524 && this.previousSign * sign < 0) {
                ++this.overshootCount;
                if(this.overshootCount > 3) {
                    result = null;
                    return result;
                }
            }

            this.previousSign = sign;
            double speed;
            if(error > 0.0) {
                speed = Math.log(magnitude + 1.0) * 30.0;
                if(speed < 18.0) {
                    speed = 18.0;
                }
            } else {
                speed = -Math.log(magnitude + 1.0) * 30.0;
                if(speed > -18.0) {
                    speed = -18.0;
                }
            }

            this.output[0] = -((int)speed);
            this.output[1] = (int)speed;
            result = this.output;
        }

        return result;
    }

    /**
     * Final leg at a base speed of 15 with a log-scaled steering term. It returns null within 3
     * cells, after more than five calls within 5 cells, or on the side test below.
     */
    int[] planDrive(int x, int y, double heading, Rect bounds, int goalX, int goalY, int side) {
        double facing = heading;
        if(this.direction == 1) {
            facing = heading + Math.PI;
        }

        double dx = goalX - x;
        double dy = goalY - y;
        double error = this.wrapAngle(Math.atan2(dy, dx) - facing);
        double magnitude = Math.abs(error);
        double distance = Math.sqrt(dx * dx + dy * dy);
        int[] result;
        if(distance < 3.0) {
            this.nearWallCount = 0;
            result = null;
        } else {
            // After more than five calls with the robot inside bounds, side picks an exit test: 1
            // stops once x < goalX, 2 once x > goalX, 3 once y > goalY, and 4 once y < goalY.
            // Rect.contains leaves out the right and bottom edges.
            if(side != 0 && bounds.contains(x, y)) {
                ++this.nearWallCount;
                if(this.nearWallCount > 5) {
                    switch(side) {
                    case 1:
                        if(x < goalX) {
                            this.nearWallCount = 0;
                            result = null;
                            return result;
                        }
                        break;
                    case 2:
                        if(x > goalX) {
                            this.nearWallCount = 0;
                            result = null;
                            return result;
                        }
                        break;
                    case 3:
                        if(y > goalY) {
                            this.nearWallCount = 0;
                            result = null;
                            return result;
                        }
                        break;
                    case 4:
                        if(y < goalY) {
                            this.nearWallCount = 0;
                            result = null;
                            return result;
                        }
                    }
                }
            }

            if(distance < 5.0) {
                ++this.blockCount;
                if(this.blockCount > 5) {
                    this.blockCount = 0;
                    this.nearWallCount = 0;
                    result = null;
                    return result;
                }
            }

            double turn;
            if(error > 0.0) {
                turn = Math.log(magnitude + 1.0) * 30.0;
            } else {
                turn = -Math.log(magnitude + 1.0) * 30.0;
            }

            if(this.direction == 1) {
                turn = -turn;
            }

            // Error 0.5 gives turn 30*ln 1.5 = 12.2, cast to 12, so the output is [3, 27]. With
            // direction 1 the turn is negated and both outputs are flipped, giving [-27, -3] for
            // the same error.
            this.output[0] = 15 - (int)turn;
            this.output[1] = 15 + (int)turn;
            result = this.output;
            if(this.direction == 1) {
                result[0] = -this.output[0];
                result[1] = -this.output[1];
            }
        }

        return result;
    }

    /**
     * Spins to an absolute target heading with tighter limits than planTurn: it returns null under
     * 0.087 rad, or under 0.122 rad right after a sign flip. Flips between 0.122 and 0.262 rad are
     * counted, and the fourth returns null. Otherwise both branches compute planTurn's floored log
     * speed.
     */
    int[] planPivot(double heading, double target) {
        double error = this.wrapAngle(target - heading);
        double magnitude = Math.abs(error);
        int[] result;
        if(magnitude < 0.087) {
            result = null;
        } else {
            int sign;
            if(error > 0.0) {
                sign = 1;
            } else {
                sign = -1;
            }

            if(magnitude < 0.122 && this.previousTurnSign * sign < 0) {
                result = null;
            } else if(magnitude < 0.262 && this.previousTurnSign * sign < 0) {
                ++this.slowCount;
                if(this.slowCount > 3) {
                    result = null;
                    return result;
                }

                this.previousTurnSign = sign;
                double speed;
                if(error > 0.0) {
                    speed = Math.log(magnitude + 1.0) * 30.0;
                    if(speed < 18.0) {
                        speed = 18.0;
                    }
                } else {
                    speed = -Math.log(magnitude + 1.0) * 30.0;
                    if(speed > -18.0) {
                        speed = -18.0;
                    }
                }

                this.output[0] = -((int)speed);
                this.output[1] = (int)speed;
                result = this.output;
            } else {
                this.previousTurnSign = sign;
                double speed;
                if(error > 0.0) {
                    speed = Math.log(magnitude + 1.0) * 30.0;
                    if(speed < 18.0) {
                        speed = 18.0;
                    }
                } else {
                    speed = -Math.log(magnitude + 1.0) * 30.0;
                    if(speed > -18.0) {
                        speed = -18.0;
                    }
                }

                this.output[0] = -((int)speed);
                this.output[1] = (int)speed;
                result = this.output;
            }
        }

        return result;
    }

    /**
     * Main run toward the goal, faster and steering harder than planDrive. It returns null within
     * 5 cells, after more than ten consecutive calls within 10 cells, or on planDrive's
     * inside-bounds side test, which here leaves nearWallCount raised.
     */
    int[] planApproach(int x, int y, double heading, Rect bounds, int goalX, int goalY, int side) {
        double facing = heading;
        if(this.direction == 1) {
            facing = heading + Math.PI;
        }

        double dx = goalX - x;
        double dy = goalY - y;
        double error = this.wrapAngle(Math.atan2(dy, dx) - facing);
        double magnitude = Math.abs(error);
        double distance = Math.sqrt(dx * dx + dy * dy);
        int[] result;
        if(distance < 5.0) {
            result = null;
        } else {
            if(side != 0 && bounds.contains(x, y)) {
                ++this.nearWallCount;
                if(this.nearWallCount > 5) {
                    switch(side) {
                    case 1:
                        if(x < goalX) {
                            result = null;
                            return result;
                        }
                        break;
                    case 2:
                        if(x > goalX) {
                            result = null;
                            return result;
                        }
                        break;
                    case 3:
                        if(y > goalY) {
                            result = null;
                            return result;
                        }
                        break;
                    case 4:
                        if(y < goalY) {
                            result = null;
                            return result;
                        }
                    }
                }
            }

            if(distance < 10.0) {
                ++this.stallCount;
                if(this.stallCount > 10) {
                    this.stallCount = 0;
                    result = null;
                    return result;
                }
            } else {
                this.stallCount = 0;
            }

            if(magnitude < 0.01) {
                // Nearly aligned, so both wheels run at the cap of 30.
                this.output[0] = 30;
                this.output[1] = 30;
            } else {
                // Cruise falls as the error grows and is capped at 30, so it stays between about
                // 27.2 (error pi) and 30. Error 1.0 gives cruise 27.75 and turn 52.5*ln 2 = 36.4,
                // so the output is [(int)-8.6, (int)64.1] = [-8, 64].
                double cruise = (18.0 + 0.5 / magnitude) * 1.5;
                if(cruise > 30.0) {
                    cruise = 30.0;
                }

                double turn;
                if(error > 0.0) {
                    turn = Math.log(magnitude + 1.0) * 52.5;
                } else {
                    turn = -Math.log(magnitude + 1.0) * 52.5;
                }

                if(this.direction == 1) {
                    turn = -turn;
                }

                this.output[0] = (int)(cruise - turn);
                this.output[1] = (int)(turn + cruise);
            }

            result = this.output;
            // With direction 1 both wheels are flipped after the turn sign was flipped, as in
            // planDrive.
            if(this.direction == 1) {
                result[0] = -this.output[0];
                result[1] = -this.output[1];
            }
        }

        return result;
    }
}
