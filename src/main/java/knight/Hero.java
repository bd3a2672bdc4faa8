/*
 * Drives the player character each tick from direction flags and an action code: update dispatches
 * on the numeric state, continuing timed rolls, stand-ups and slide death, starting a jump or
 * crouch from states 0 to 2, and otherwise calling the inherited move. jump, crouch and fall each
 * advance a vertical arc in offsetY whose speed drops by gravity per call, ending once offsetY is
 * back at zero or above. clampToBounds is shared by these steps and normal movement.
 */
package knight;

public class Hero extends Actor {

    private GameCanvas world;

    Hero(GameCanvas world) {
        super(2, 0, world);
        this.world = world;
        life = 30; //初始生命值
        setPosition(25, 70, 0); //初始位置
        range = 4;//移动范围
    }


    public void update(boolean up, boolean down, boolean left, boolean right, int opt) {
        //rolling and stand up
        if (state == 14 || state == 13) {
            if (state == 13) facingLeft = !facingLeft;
            if (delay-- > 0) return;
            crouch();//站起动作等同于下蹲动作
            return;
        } else if (state == 15) {//滑死
            hits = 0;
            // Slide death pushes the hero by twice the range, opposite to what the facing would
            // give in fall, applied twice per tick with clamping after each step; when delay runs
            // out the state returns to 1 and input is still handled this tick.
            if (facingLeft) velX = 2 * range;
            else velX = -2 * range;
            for (int i = 0; i < 2; i++) {
                posX += velX;
                clampToBounds();
            }
            if (--delay <= 0) {
                velX = 0;
                state = 1;
            } else return;
        }//slide dead
        // Action code 1 in states 0 to 2, 4 or 12 takes the else branch, which toggles active
        // between states 3 and 11; any other code, or code 1 in other states, takes this path.
        if ((state >= 3 && state != 4 && state != 12) || opt != 1) {
            if (state < 3) {//only be allowed to change action from dither or running state
                if (opt == 2) {//jump
                    state = 9;
                    world.pendingAction = 0;
                    return;
                } else if (opt == 3) {
                    crouch();
                    world.pendingAction = 0;
                    return;
                }
            }
            /*Other actions*/
            world.pendingAction = 0;
            super.move(up, down, left, right);
            if (state > LATESTATE) {
                if (state == 9 || state == 10) {
                    jump(true);
                }
                return;//跳跃状态继续跳跃,其他状态不做边界修正
            }
            clampToBounds();
        } else {
            if (active) state = 3;
            else state = 11;
            active = !active;
            world.pendingAction = 0;
        }
    }

    private void clampToBounds() {
        // Screen x is posX plus the stage offset; within 20 pixels of the left edge or 50 of the
        // right, the stage scrolls by -velX so the on-screen spot stays put, and the step is
        // undone and pinned only when scrolling fails.
        if (posX + world.stage.offsetX < 20 || posX + world.stage.offsetX + 50 > world.getWidth()) {
            if (!world.stage.scroll(-velX, world.position)) {//if the map has reached the edge
                posX -= velX;//undo the move
                if (posX + world.stage.offsetX < 20) {
                    posX = 20;//Horizontal Bounds
                }
                if (posX + world.stage.offsetX + 50 > world.getWidth()) {
                    posX = world.getWidth() - world.stage.offsetX - 50;//Horizontal Bounds
                }
            }
        }
        if (posY > world.getHeight()) posY = world.getHeight();
        if (posY < 64)
            posY = 64;//Vertical Bounds
    }

    public void fall() {
        if (facingLeft) velX = -range;
        else velX = range;
        if (fallSpeed == 0) fallSpeed = 10;
        offsetY -= fallSpeed;
        posX += velX;
        clampToBounds();
        if (offsetY >= 0) {
            offsetY = fallSpeed = velX = 0;
            recover();
            return;
        }//landed
        fallSpeed -= gravity;
    }


    public void jump(boolean horizontalMove) {
        if (state != 9 && state != 10 && state > 2) { //仅在跳跃状态或基本状态下执行
            return;
        }
        if (horizontalMove) {
            if (facingLeft) velX = range;
            else velX = -range;
        } else velX = 0;
        // A fresh jump starts at speed 16, so the first call moves offsetY from 0 to -16, and each
        // later call moves it by 16 less gravity times the calls so far.
        if (fallSpeed == 0) fallSpeed = 16; //初始速度
        velY = 0;
        if (fallSpeed >= -5) state = 9;
        else state = 10;//double jump
        offsetY -= fallSpeed;
        posX += velX;
        clampToBounds();
        if (offsetY >= 0) {//在其能量耗尽,重力将其拉回
            offsetY = fallSpeed = velX = 0;
            state = 1;
            return;
        }//jumping end
        fallSpeed -= gravity;
    }


    public void crouch() {
        if (state != 14 && state != 13 && state > 2) {//仅在下蹲状态或基本状态下执行
            return;
        }
        velX = velY = 0;
        // Only a crouch begun on the ground gets speed 12; state 13 with a four-tick delay is
        // entered only when the speed is exactly zero, pausing the arc at its peak.
        if (offsetY == 0) fallSpeed = 12;
        if (fallSpeed != 0) {
            state = 14;
        } else {
            state = 13;
            delay = 4;//stand up
        }
        offsetY -= fallSpeed;
        if (offsetY >= 0) {
            offsetY = fallSpeed = 0;
            state = 1;
            return;
        }
        fallSpeed -= gravity;
    }

}//class Hero
