/*
 * Drives the fight screen through the headless phone. Each test leaves the menu with FIRE, then
 * plays GameCanvas by keys or sets its fields directly and checks the hero, the enemies, the
 * score, the level and the stage. Before writing fields, tests pause the fight with GAME_C so the
 * game loop cannot move the state mid-change, and they press GAME_C again to resume. knockOut and
 * Actors built in the test reach states such as a fallen hero or a struck enemy without long play.
 */
package knight;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class FightTest
{
    /**
     * Set by startGame so a test can read the MIDlet's private fields, as the register-screen test
     * does.
     */
    private Main midlet;

    private GameCanvas startGame()
    {
        // FIRE on the title menu's first item, "Start", opens the fight; the wait allows up to 10
        // s, since waitFor multiplies by five.
        midlet = Phone.startToMenu();
        Phone.press(Canvas.FIRE);
        Phone.waitFor(() -> Phone.current() instanceof GameCanvas, 2000);
        return (GameCanvas) Phone.current();
    }

    /** GAME_C, until the fight is paused, then time for a tick already under way to end. */
    private void pauseGame()
    {
        Phone.press(Canvas.GAME_C);
        // Reads the private flag by reflection; equals(true) compares the boxed Boolean.
        Phone.waitFor(() -> Phone.field(Phone.current(), "paused").equals(true), 2000);
        Phone.pause(300);
    }

    /** The hero takes blows until his life is spent and he falls. */
    private void knockOut(Hero hero)
    {
        // Pausing first keeps the game loop from acting on the hero while takeHit runs again and
        // again.
        pauseGame();
        // Stops only once life is 0 or less and the hero is in state 6 as well.
        while (hero.life > 0 || hero.state != 6)
            hero.takeHit();
        // Resuming lets the game react to the fall.
        Phone.press(Canvas.GAME_C);
    }

    @Test
    public void startOpensStageOneAndHeldKeysMoveTheHero()
    {
        GameCanvas game = startGame();
        // Stage 1 is index 0 and uses map 0; the hero starts with 30 lives.
        assertEquals(0, game.stageIndex);
        assertEquals(0, game.stage.mapId);
        assertEquals(30, game.player.life);
        int x = game.player.posX;
        int y = game.player.posY;
        Phone.hold(Canvas.RIGHT);
        Phone.hold(Canvas.DOWN);
        // Both keys are held at once, so the hero moves at least 20 px right and 20 px down
        // together.
        Phone.waitFor(() -> game.player.posX >= x + 20 && game.player.posY >= y + 20, 3000);
        Phone.release(Canvas.DOWN);
        // the map scrolls no further than the segment's end, and the hero stays on the screen
        Phone.waitFor(() -> game.player.posX + 50 > game.getWidth() - 4, 8000);
        // The extra 600 ms gives further ticks the chance to push past the edge; offsetX 0 shows
        // the map never scrolled.
        Phone.pause(600);
        assertEquals(0, game.stage.offsetX);
        assertTrue(game.player.posX + 50 <= game.getWidth());
        Phone.release(Canvas.RIGHT);
        // After release, LEFT still moves him back more than 10 px from where he stopped.
        int stopped = game.player.posX;
        Phone.hold(Canvas.LEFT);
        Phone.waitFor(() -> game.player.posX < stopped - 10, 2000);
        Phone.release(Canvas.LEFT);
    }

    @Test
    public void punchesBeatTheEnemyAndTheNextSegmentStarts()
    {
        GameCanvas game = startGame();
        Phone.hold(Canvas.RIGHT);
        Phone.hold(Canvas.DOWN);
        // While the hero is 80 px or more left of position, slot 1 must stay empty (gameOver); the
        // wait ends once an enemy fills it.
        Phone.waitFor(() -> {
            if (game.player.posX <= game.position - 80)
                assertTrue("spawned before the spawn point", game.sprites[1].gameOver);
            return !game.sprites[1].gameOver;
        }, 5000);
        Phone.release(Canvas.RIGHT);
        // With DOWN still held, the hero walks down until posY reaches 196.
        Phone.waitFor(() -> game.player.posY >= 196, 5000);
        Phone.release(Canvas.DOWN);
        Actor enemy = game.sprites[1];
        assertEquals(0, game.score);
        boolean landed = false;
        // The loop keeps its own 60 s deadline, because it is not a waitFor and gets no fivefold
        // allowance.
        long end = System.currentTimeMillis() + 60000;
        for (int i = 0; !enemy.gameOver; i++)
        {
            assertTrue("enemy not beaten", System.currentTimeMillis() < end);
            // FIRE comes every 15th pass: 14 passes of 20 ms plus a press of about 120 ms give
            // roughly one punch each 400 ms.
            if (i % 15 == 0)
                Phone.press(Canvas.FIRE);
            if (enemy.life == 5 && !landed)
            {
                // the first punch that lands: one life, 5 points
                assertEquals(5, game.score);
                landed = true;
            }
            Phone.pause(20);
        }
        assertTrue(landed);
        // Beating the enemy moves the game to segment 1. Position then equals segmentEnds[0][1],
        // and the spawn count restarts at 0.
        Phone.waitFor(() -> game.segment == 1, 1000);
        assertEquals(game.segmentEnds[0][1], game.position);
        assertEquals(0, game.spawnedTotal);
        // walking right now scrolls the map
        Phone.hold(Canvas.RIGHT);
        Phone.waitFor(() -> game.stage.offsetX < 0, 5000);
        Phone.release(Canvas.RIGHT);
        // Level 1 rises to 2 within a few ticks once score is 1500, so the level follows the score
        // at a bound no higher than 1500.
        assertEquals(1, game.level);
        game.score = 1500;
        Phone.waitFor(() -> game.level == 2, 1000);
    }

    @Test
    public void jumpLiftsTheHeroAndWhirlwindKickCostsALife()
    {
        GameCanvas game = startGame();
        int y = game.player.posY;
        // GAME_B jumps: offsetY goes negative in the air while the state reads 9 or 10.
        Phone.press(Canvas.GAME_B);
        Phone.waitFor(() -> game.player.offsetY < 0, 1000);
        assertTrue(game.player.state == 9 || game.player.state == 10);
        Phone.waitFor(() -> game.player.offsetY == 0 && game.player.state == 1, 3000);
        // The jump changes only offsetY, so posY is the same after landing.
        assertEquals(y, game.player.posY);
        Phone.press(Canvas.GAME_D);
        // GAME_D costs one life, 30 to 29, runs through state 13 and returns to state 1.
        Phone.waitFor(() -> game.player.life == 29, 1000);
        Phone.waitFor(() -> game.player.state == 13, 2000);
        Phone.waitFor(() -> game.player.state == 1, 4000);
    }

    @Test
    public void gameCPausesAndResumesTheFight()
    {
        GameCanvas game = startGame();
        pauseGame();
        // RIGHT is held while paused; posX must not move during 600 ms, and the canvas stays
        // current.
        Phone.hold(Canvas.RIGHT);
        int x = game.player.posX;
        Phone.pause(600);
        assertEquals(x, game.player.posX);
        assertSame(game, Phone.current());
        // A new mutable MIDP image is all white, so a white corner after paint shows the paused
        // frame did not clear the screen.
        Image shot = Image.createImage(game.getWidth(), game.getHeight());
        game.paint(shot.getGraphics());
        // the paused screen only writes its notice over the last frame
        int[] corner = new int[1];
        shot.getRGB(corner, 0, 1, 0, 0, 1, 1);
        assertEquals(0xffffff, corner[0] & 0xffffff);
        assertTrue("pause not shown", hasGreen(shot));
        Phone.press(Canvas.GAME_C);
        // RIGHT is still held, so resuming moves the hero at once.
        Phone.waitFor(() -> game.player.posX > x, 2000);
        Phone.release(Canvas.RIGHT);
    }

    /** Whether the image holds the bright green of the game's texts. */
    private static boolean hasGreen(Image image)
    {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        // Reads every pixel row by row, with the scan length equal to the width.
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for (int pixel : pixels)
            if ((pixel >> 16 & 0xff) < 40 && (pixel >> 8 & 0xff) > 200 && (pixel & 0xff) < 40)
                return true;
        return false;
    }

    @Test
    public void spentLifeCostsALevelThenEndsTheGame()
    {
        GameCanvas game = startGame();
        // The first knockout at level 1 costs a level: the hero stands again at level 0 with 30
        // lives and the game goes on.
        assertEquals(1, game.level);
        knockOut(game.player);
        Phone.waitFor(() -> game.player.state == 1, 5000);
        assertEquals(0, game.level);
        assertEquals(30, game.player.life);
        assertFalse(game.player.gameOver);
        // A second knockout at level 0 ends the game, yet the canvas stays current until GAME_C
        // returns to the menu.
        knockOut(game.player);
        Phone.waitFor(() -> game.player.gameOver, 5000);
        assertSame(game, Phone.current());
        Phone.press(Canvas.GAME_C);
        Phone.waitFor(() -> Phone.current() instanceof MenuCanvas, 2000);
    }

    @Test
    public void finishingStageOneUnregisteredOpensTheRegisterScreen()
    {
        GameCanvas game = startGame();
        pauseGame();
        // the last segment of stage 1 reached, with nothing left in it
        game.segment = 3;
        game.position = game.segmentEnds[0][3];
        // Clears the counts of all three kinds for stage 0, segment 3.
        game.typeACounts[0][3] = game.typeBCounts[0][3] = game.typeCCounts[0][3] = 0;
        Phone.press(Canvas.GAME_C);
        // Resuming finishes the stage, which sets player.gameOver and drops the stage to null.
        Phone.waitFor(() -> game.player.gameOver, 2000);
        assertNull(game.stage);
        // a repaint of the fight still pending then draws nothing
        game.paint(Image.createImage(game.getWidth(), game.getHeight()).getGraphics());
        // With no code registered in the in-memory store, the unregistered form follows.
        RegistrationScreen screen = (RegistrationScreen) Phone.field(midlet, "registrationScreen");
        Phone.waitFor(() -> Phone.current() == screen.unregisteredForm, 2000);
    }

    @Test
    public void enemiesSpawnIntoFreeSlotsAtTheScreenEdges()
    {
        GameCanvas game = startGame();
        pauseGame();
        // Queues five type-A enemies for stage 0, segment 0.
        game.typeACounts[0][0] = 5;
        // 79 px left of position lies inside the 80 px spawn reach seen in the punches test.
        game.player.setPosition(game.position - 79, 70, 0);
        Phone.press(Canvas.GAME_C);
        Phone.waitFor(() -> game.spawnedTotal == 3, 2000);
        // The further 500 ms shows no fourth spawn follows: three slots filled and the count falls
        // from 5 to 2.
        Phone.pause(500);
        assertEquals(3, game.spawnedTotal);
        assertEquals(2, game.typeACounts[0][0]);
        // right low, right high, then left low; kind 1 closes the vertical gap first
        assertEquals(game.getWidth(), game.sprites[1].posX);
        // Spawns on the right edge get posX equal to the width, and those on the left get 0.
        assertEquals(game.getWidth(), game.sprites[2].posX);
        assertEquals(0, game.sprites[3].posX);
        assertTrue(game.sprites[1].posY > game.sprites[2].posY);
    }

    @Test
    public void hitsScoreFromTheFacingSideAndBlowsCostTheHero()
    {
        GameCanvas game = startGame();
        pauseGame();
        Hero hero = game.player;
        hero.setPosition(60, 100, 0);
        // setPosition with a last argument of 0 leaves the hero facing left.
        assertTrue(hero.facingLeft);
        // a punch frame hits an enemy on the side the hero faces: one life, 5 points
        Actor enemy = new Actor(2, 2, game);
        enemy.setPosition(hero.posX + 20, hero.posY, 0);
        // State 4 is a punch frame, which the enemy's update checks against the hero.
        hero.state = 4;
        enemy.update();
        assertEquals(4, enemy.life);
        assertEquals(5, enemy.state);
        assertEquals(5, game.score);
        assertEquals(1, hero.hits);
        // not behind him
        Actor behind = new Actor(2, 2, game);
        behind.setPosition(hero.posX - 20, hero.posY, 0);
        behind.update();
        assertEquals(5, behind.life);
        assertEquals(5, game.score);
        // a jump kick is a strong hit: two lives, still 5 points, and it knocks the enemy down
        Actor kicked = new Actor(2, 3, game);
        kicked.setPosition(hero.posX + 20, hero.posY, 0);
        hero.state = 9;
        kicked.update();
        // This kind 3 enemy drops from 14 to 12. The score rises by 5 to 10, and the hero's hit
        // count resets from 1 to 0.
        assertEquals(12, kicked.life);
        assertEquals(6, kicked.state);
        assertEquals(10, game.score);
        assertEquals(0, hero.hits);
        // a falling enemy can't be hit
        kicked.update();
        assertEquals(12, kicked.life);
        // an enemy's blow in its frame 4: kind 1 strikes once, kind 2 twice and fells the hero
        int[][] blows = {{1, 29, 5}, {2, 27, 6}};
        for (int[] blow : blows)
        {
            // Resetting to state 1 keeps the last knockdown from affecting the next blow.
            hero.state = 1;
            Actor striker = new Actor(2, blow[0], game);
            striker.setPosition(hero.posX + 20, hero.posY, 0);
            striker.state = 4;
            striker.update();
            assertEquals(blow[1], hero.life);
            assertEquals(blow[2], hero.state);
        }
        // Resumes the paused fight.
        Phone.press(Canvas.GAME_C);
    }
}
