/*
 * Holds one character's position, facing, life and a numbered state that picks both its image in
 * game.images[kind] and its behaviour. Each tick, update() checks whether the player's attack
 * frames overlap this actor and applies damage through takeHit(); otherwise the actor walks toward
 * the player, and then move() advances timed states. Damage leads from state 5 to falling (6), a
 * ten-tick pause (7), a life check (8) and back to 1, while delay counts down skipped ticks.
 * Shared game fields such as score, level and spawnedTotal are changed here.
 */
package knight;

public class Actor
{

    /**
     * stateCount is the highest state treated as a walking frame.
     * Kind 2 gets life 5 and range 3, kind 3 gets life 14, kind 4 gets life 20 and range 3, and
     * all others keep life 6 and range 2.
     */
    Actor(int stateCount, int kind, GameCanvas gameCanvas)
    {
        state = 1;
        gameOver = false;
        drawn = false;
        active = true;
        hits = 0;
        blinkCount = 0;
        delay = 0;
        life = 6;
        range = 2;
        facingLeft = true;
        velX = 0;
        velY = 0;
        fallSpeed = 0;
        gravity = 6;
        game = gameCanvas;
        this.kind = kind;
        this.stateCount = stateCount;
        if (kind == 2)
        {
            life = 5;
            range = 3;
        }
        else if (kind == 3)
            life = 14;
        else if (kind == 4)
        {
            life = 20;
            range = 3;
        }
    }

    /**
     * offsetY seeds the vertical offset that fall() works on; a negative value makes the next
     * takeHit() start a fall at once.
     */
    public void setPosition(int x, int y, int offsetY)
    {
        posX = x;
        posY = y;
        this.offsetY = offsetY;
    }

    public void clearVelX()
    {
        velX = 0;
    }

    public void clearVelY()
    {
        velY = 0;
    }

    /**
     * Each call is one tick. A positive delay swallows that many calls: with delay 2, two calls
     * return early and the third runs. States up to stateCount are walking frames, cycled
     * 1..stateCount on any input; higher states are advanced by the switch below.
     */
    public void move(boolean up, boolean down, boolean left, boolean right)
    {
        if (delay-- > 0)
            return;
        if (delay < 0)
            delay = 0;
        if (state <= stateCount)
        {
            // Only the pressed axes get a new velocity; the other axis keeps its previous velocity
            // and still moves the actor unless clearVelX or clearVelY reset it. With both up and
            // down, down wins; with both left and right, right sets the velocity but left sets the
            // facing.
            if (up || down || left || right)
            {
                if (right)
                    facingLeft = true;
                if (left)
                    facingLeft = false;
                if (++state > stateCount)
                    state = 1;
                if (up)
                    velY = -range;
                if (down)
                    velY = range;
                if (left)
                    velX = -range;
                if (right)
                    velX = range;
                posX += velX;
                posY += velY;
            }
        }
        else
        {
            switch (state)
            {
                // States above stateCount land here; states 3 and 4 do so only when stateCount is
                // below them.
                case 6:
                    fall();
                    break;

                default:
                    break;

                // After two ordinary hits have been banked in hits, this attack frame turns into
                // state 15 with a two-tick delay instead of stepping on.
                case 3:
                    if (hits >= 2)
                    {
                        state = 15;
                        delay = 2;
                    }
                    else
                    {
                        advanceAnim();
                    }
                    break;

                case 4:
                    advanceAnim();
                    break;

                case 5:
                    state = 1;
                    break;

                case 7:
                case 8:
                    recover();
                    break;

                case 12:
                    state = 1;
                    break;

                // Same escalation as state 3: 11 normally goes to 12 and then back to 1, but goes
                // to 15 after a two-tick delay when two hits are banked.
                case 11:
                    if (hits >= 2)
                    {
                        state = 15;
                        delay = 2;
                    }
                    else
                    {
                        state = 12;
                    }
                    break;

                // States 9, 10, 13 and 15 are not changed by move().
                case 9:
                    break;

                case 10:
                    break;

                case 13:
                    break;

                case 15:
                    break;
            }
        }
    }

    /**
     * Steps the attack cycle 1 or 2 → 3 → 4 → 1. States above 4 are left alone, so timed states
     * such as 5 to 8 are not disturbed.
     */
    public void advanceAnim()
    {
        if (state > 4)
            return;
        if (state != 4 && state != 3)
            state = 3;
        else if (state == 3)
            state = 4;
        else if (state == 4)
            state = 1;
    }

    /**
     * offsetY acts as a height offset, where negative is above ground. fallSpeed starts at 10
     * and loses gravity (6) each tick, so from offsetY -1 the offsets run -11, -15, -13, -5 and
     * then 9. That last value counts as landing: offset and speeds reset, and recover() starts the
     * state 7 pause. Since 10 minus multiples of 6 never reaches 0, the reset to 10 happens only
     * at the start of a fall.
     */
    public void fall()
    {
        if (facingLeft)
            velX = -range;
        else
            velX = range;
        if (fallSpeed == 0)
            fallSpeed = 10;
        offsetY -= fallSpeed;
        posX += velX;
        if (offsetY >= 0)
        {
            offsetY = 0;
            fallSpeed = 0;
            velX = 0;
            recover();
            return;
        }
        else
        {
            fallSpeed -= gravity;
            return;
        }
    }

    /**
     * A two-step timer. The first call sets state 7 with a ten-tick delay. move() then calls back
     * in, moving 7 to 8 (with the life check and a one-tick delay) and 8 to 1, where range is
     * restored per kind; this also undoes the range of 12 set in checkCollision.
     */
    public void recover()
    {
        if (state == 7 || state == 8)
        {
            if (state == 7)
            {
                state = 8;
                delay = 1;
                // Out of life, a non-zero kind lowers game.spawnedTotal and sets gameOver. Kind 0
                // sets gameOver only when game.level is 0 or less; otherwise it costs one
                // game.level and refills life to 30.
                if (life <= 0)
                    if (kind != 0)
                    {
                        game.spawnedTotal--;
                        gameOver = true;
                    }
                    else if (game.level <= 0)
                        gameOver = true;
                    else
                    {
                        game.level--;
                        life = 30;
                    }
            }
            else if (state == 8)
            {
                // Kind 0 comes back with range 4, not the 2 it started with.
                if (kind == 0)
                    range = 4;
                else if (kind == 2 || kind == 4)
                    range = 3;
                else
                    range = 2;
                state = 1;
            }
        }
        else
        {
            state = 7;
            delay = 10;
        }
    }

    /**
     * Each call costs one life. While airborne (offsetY below 0) it restarts the fall; otherwise
     * the first hit puts the actor in state 5, and a second hit while still in 5 knocks it into
     * the fall. Every second entry into state 5 adds a three-tick delay, as blinkCount runs 1, 2
     * and then back to 0.
     */
    public void takeHit()
    {
        life--;
        if (offsetY < 0)
        {
            state = 6;
            delay = 0;
            fall();
        }
        else if (state != 5)
        {
            state = 5;
            blinkCount++;
            if (blinkCount == 2)
            {
                delay = 3;
                blinkCount = 0;
            }
        }
        else
        {
            state = 6;
            delay = 0;
            fall();
        }
    }

    /**
     * Returns true once within range of (x, y) on both axes; otherwise it takes one step and
     * returns false, closing the vertical gap before the horizontal one. At (0,0) with range 2 and
     * target (10,1), y is already within 2 but x is below 8, so it steps right.
     */
    public boolean reachedTarget(int x, int y)
    {
        if (posX >= x - range && posX <= x + range && posY >= y - range && posY <= y + range)
            return true;
        if (posY < y - range)
        {
            move(false, true, false, false);
            return false;
        }
        if (posY > y + range)
        {
            move(true, false, false, false);
            return false;
        }
        if (posX < x - range)
        {
            move(false, false, false, true);
            return false;
        }
        if (posX > x + range)
        {
            move(false, false, true, false);
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * States 1 and 2 take hits and chase. Any other state only reacts to hits in states 5 and 4,
     * then always runs move() with no input so delays and timed states advance.
     */
    public void update()
    {
        if (state <= 2)
        {
            // checkCollision adds to the score on a hit, so it is called once, and score is added
            // at most once per tick.
            int hit = checkCollision();
            if (hit == 1)
                takeHit();
            else if (hit == 2)
            {
                takeHit();
                takeHit();
            }
            else if (game.player.state != 6 && game.player.state != 7 && game.player.state != 8)
                if (posY < game.player.posY - range)
                    move(false, true, false, false);
                else if (posY > game.player.posY + range)
                    move(true, false, false, false);
                else if (posX + game.images[kind][4].getWidth() / 2 < (game.player.posX - game.images[0][1].getWidth() / 2) + 2 * range)
                    move(false, false, false, true);
                else if (posX - game.images[kind][4].getWidth() / 2 > (game.player.posX + game.images[0][1].getWidth() / 2) - 2 * range)
                    move(false, false, true, false);
                else if (game.player.state != 6 && game.player.state != 7 && game.player.state != 8)
                {
                    facingLeft = posX < game.player.posX;
                    advanceAnim();
                }
        }
        else
        {
            switch (state)
            {
                case 5:
                    if (checkCollision() > 0)
                        takeHit();
                    break;

                case 4:
                    // In frame 4 the actor deals damage on contact: the player takes one blow, or
                    // two unless this kind is 1 or 4. If the player is striking at the same
                    // moment, the actor also takes its own one or two.
                    int hit = checkCollision();
                    if (hit == 1 && touchesPlayer())
                    {
                        takeHit();
                        game.player.takeHit();
                        if (kind != 1 && kind != 4)
                            game.player.takeHit();
                    }
                    else if (hit == 2 && touchesPlayer())
                    {
                        takeHit();
                        takeHit();
                        game.player.takeHit();
                        if (kind != 1 && kind != 4)
                            game.player.takeHit();
                    }
                    else if (touchesPlayer())
                    {
                        game.player.takeHit();
                        if (kind != 1 && kind != 4)
                            game.player.takeHit();
                    }
                    break;
            }
            move(false, false, false, false);
        }
    }

    // Returns 0 when not hit by the player, 1 for a normal hit and 2 for a strong hit
    private int checkCollision()
    {
        // States 6 to 8 are immune. The player's facing picks the side: when facingLeft is true,
        // the actor must be at or right of the player's x with its left edge inside the player's
        // right edge, and the mirror image applies otherwise. Rows must match within range. Player
        // states 4 and 12 score a normal hit that banks one in player.hits, and 9 and 15 score a
        // strong hit that clears it; each hit adds 5 to game.score.
        if (state != 6 && state != 7 && state != 8)
        {
            if (game.player.facingLeft)
            {
                if (posY >= game.player.posY - range && posY <= game.player.posY + range && posX >= game.player.posX && posX - game.images[kind][state].getWidth() / 2 <= game.player.posX + game.images[0][game.player.state].getWidth() / 2)
                    if (game.player.state == 4 || game.player.state == 12)
                    {
                        game.score += 5;
                        game.player.hits++;
                        return 1;
                    }
                    else if (game.player.state == 9 || game.player.state == 15)
                    {
                        game.score += 5;
                        game.player.hits = 0;
                        return 2;
                    }
            }
            else if (posY >= game.player.posY - range && posY <= game.player.posY + range && posX <= game.player.posX && posX + game.images[kind][state].getWidth() / 2 >= game.player.posX - game.images[0][game.player.state].getWidth() / 2)
                if (game.player.state == 4 || game.player.state == 12)
                {
                    game.score += 5;
                    game.player.hits++;
                    return 1;
                }
                else if (game.player.state == 9 || game.player.state == 15)
                {
                    game.score += 5;
                    game.player.hits = 0;
                    return 2;
                }
            // Player state 13 hits from either side with any overlap and widens this actor's range
            // to 12 until recover() restores it in state 8. The wider range also loosens row
            // matching and lengthens each walking step.
            if (posY >= game.player.posY - range && (posY <= game.player.posY + range & posX - game.images[kind][state].getWidth() / 2 <= game.player.posX + game.images[0][game.player.state].getWidth() / 2) && posX + game.images[kind][state].getWidth() / 2 >= game.player.posX - game.images[0][game.player.state].getWidth() / 2 && game.player.state == 13)
            {
                game.score += 5;
                range = 12;
                return 2;
            }
            else
            {
                return 0;
            }
        }
        else
        {
            return 0;
        }
    }

    private boolean touchesPlayer()
    {
        // Rows must match within range, and the extents of this kind's frame 4 and the player's
        // current frame must overlap.
        if (game.player.state != 6 && game.player.state != 7 && game.player.state != 8)
            return posY >= game.player.posY - range && posY <= game.player.posY + range && posX + game.images[kind][4].getWidth() / 2 >= game.player.posX - game.images[0][game.player.state].getWidth() / 2 && posX - game.images[kind][4].getWidth() / 2 <= game.player.posX + game.images[0][game.player.state].getWidth() / 2;
        else
            return false;
    }

    public GameCanvas game;
    protected int kind;
    /**
     * Values up to stateCount are walking frames, 3 and 4 are attack frames, 5 follows a first
     * hit, 6 is falling, and 7 and 8 are the timed recovery.
     */
    public short state = 1;
    /**
     * Highest of the ordinary states above; higher ones, such as the jump states 9 and 10, are
     * left out of the hero's bounds correction.
     */
    public static final short LATESTATE = 8;
    /**
     * Set when life runs out in recover(); nothing in this class clears it.
     */
    public boolean gameOver = false;
    protected int stateCount;
    public boolean drawn = false;
    public boolean active = true;
    /**
     * Ordinary hits this actor has landed since its last strong one; two or more turn its next
     * attack frame into state 15.
     */
    public int hits = 0;
    public int blinkCount = 0;
    /**
     * Number of upcoming move() calls to skip.
     */
    protected short delay = 0;
    protected short life = 6;
    /**
     * Serves as both the step size per move and the tolerance for row alignment and target
     * reaching.
     */
    protected int range = 2;
    protected boolean facingLeft = true;
    protected short gravity = 6;
    /**
     * Vertical offset during a fall: negative means airborne, and 0 or more means grounded.
     */
    protected int offsetY;
    protected int fallSpeed;
    protected int velX = 0;
    protected int velY = 0;
    protected int posX;
    protected int posY;
}
