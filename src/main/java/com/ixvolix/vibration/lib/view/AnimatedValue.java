package com.ixvolix.vibration.lib.view;

import android.view.View;

/**
 * Springs an integer position toward a target, one step per draw; each moving step invalidates the
 * view so the next draw can step again.
 */
public class AnimatedValue {

    private View view;
    private int position;
    private int target;
    private float velocity = 0;
    private int lastDiff = 0;
    private long lastMoveTime = -1;

    public AnimatedValue(View view) {
        this.view = view;
    }

    private boolean needsToMove() {
        int diff = target - position;
        // diff is an int, so any nonzero gap counts; a sign flip against the previous gap means
        // the position overshot.
        return Math.abs(diff) > 0.01f
                || (lastDiff != 0 && Math.signum(lastDiff) != Math.signum(diff));
    }

    public void move() {
        move(false);
    }

    public void move(boolean gentler) {
        if (!needsToMove()) return;
        // The first call only stamps the time and recurses. The recursive call sees an interval
        // near zero, so real motion starts on the next draw.
        if (lastMoveTime != -1) {
            float timeSinceLast = (System.currentTimeMillis() - lastMoveTime) / 1000f;
            int diff = target - position;
            float acceleration = 0;
            // Acceleration stops above 90 units/s, which caps speed. Non-gentle at diff 40 gives
            // 200/s², or +3.2/s over a 16 ms frame.
            if (Math.abs(velocity) < 90.0f)
                acceleration = (gentler ? 2.5f : 5.0f) * diff;
            position += Math.round(velocity * timeSinceLast);
            velocity += acceleration * timeSinceLast;
            // Reaching the target or crossing it snaps to the target and clears the state, so the
            // next move() is a no-op.
            if (Math.abs(diff) < 0.01f || Math.signum(lastDiff) != Math.signum(diff)) {
                position = target;
                velocity = 0;
                lastMoveTime = -1;
                lastDiff = 0;
            } else {
                lastMoveTime = System.currentTimeMillis();
                lastDiff = diff;
            }
            view.invalidate();
        } else {
            lastMoveTime = System.currentTimeMillis();
            lastDiff = target - position;
            move(gentler);
        }
    }

    public void reset() {
        target = 0;
        position = 0;
        velocity = 0;
        lastMoveTime = -1;
        lastDiff = 0;
    }

    public void setTarget(int target) {
        // Seeds a 25 units/s kick toward the new target; an unchanged target gives 0. The gap to
        // the new target is the one the next move compares with, so a target on the other side
        // of the position is animated to, not taken as an overshoot.
        velocity = 25.0f * Math.signum(target - this.target);
        this.target = target;
        lastDiff = target - position;
    }

    public int getTarget() {
        return target;
    }

    public int getPosition() {
        return position;
    }

}
