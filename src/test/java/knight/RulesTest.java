/*
 * Checks game rules alone, without a screen: BlinkPattern's digits and tick reset, and Actor's
 * step toward a target. It also covers Actor's hit, fall and recovery states and its attack frames
 * with their slide, and SaveStore's big-endian int records. Actors built with a null game run only
 * their own rules.
 */
package knight;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RulesTest
{
    @Test
    public void blinkPatternAlternatesAndFlipsItsFirstDigit()
    {
        // Four digits starting with 1; each call flips which digit leads.
        BlinkPattern pattern = new BlinkPattern(true, 61, 4);
        assertEquals("1010", pattern.buildPattern());
        assertEquals("0101", pattern.buildPattern());
        assertEquals("1010", pattern.buildPattern());
        // Building the pattern leaves ticks at 61, but a value of 60 is reset to 0.
        assertEquals(61, pattern.ticks);
        pattern.ticks = 60;
        pattern.buildPattern();
        assertEquals(0, pattern.ticks);
    }

    @Test
    public void reachedTargetStepsVerticallyFirstUntilInRange()
    {
        Actor actor = new Actor(2, 1, null);
        actor.setPosition(0, 0, 0);
        // From (0,0) toward (10,5), the first call moves only y, by 2, and reports false.
        assertFalse(actor.reachedTarget(10, 5));
        assertEquals(0, actor.posX);
        assertEquals(2, actor.posY);
        int steps = 0;
        while (!actor.reachedTarget(10, 5))
            assertTrue(++steps < 20);
        // The approach ends with both axes within 2 px, in fewer than 20 calls.
        assertTrue(Math.abs(actor.posX - 10) <= 2 && Math.abs(actor.posY - 5) <= 2);
    }

    @Test
    public void blowsKnockDownAndTheActorRecovers()
    {
        Actor actor = new Actor(2, 1, null);
        actor.setPosition(50, 100, 0);
        // One blow gives state 5 and leaves 5 lives; a move with no keys returns the actor to
        // state 1.
        actor.takeHit();
        assertEquals(5, actor.state);
        assertEquals(5, actor.life);
        actor.move(false, false, false, false);
        assertEquals(1, actor.state);
        // the second entry into state 5 holds the actor three ticks; a blow while in it fells him
        actor.takeHit();
        assertEquals(3, actor.delay);
        // A blow while in state 5 fells the actor: state 6 with a negative offsetY.
        actor.takeHit();
        assertEquals(6, actor.state);
        assertTrue(actor.offsetY < 0);
        int ticks = 0;
        while (actor.state == 6)
        {
            actor.move(false, false, false, false);
            ticks++;
        }
        assertEquals(7, actor.state);
        assertEquals(0, actor.offsetY);
        // The fall takes four moves, landing in state 7 with offsetY back at 0.
        assertEquals(4, ticks);
        for (int i = 0; i < 10; i++)
            actor.move(false, false, false, false);
        assertEquals(7, actor.state);
        // State 7 lasts 11 moves before state 8; two more moves stand the actor up, with three
        // blows having cost 5 down to 3.
        actor.move(false, false, false, false);
        assertEquals(8, actor.state);
        actor.move(false, false, false, false);
        actor.move(false, false, false, false);
        assertEquals(1, actor.state);
        assertEquals(3, actor.life);
    }

    @Test
    public void attackFramesCycleAndTwoBankedHitsTurnIntoASlide()
    {
        Actor actor = new Actor(2, 1, null);
        // On a new actor, advanceAnim enters frame 3; moves then step to 4 and back to 1.
        actor.advanceAnim();
        assertEquals(3, actor.state);
        actor.move(false, false, false, false);
        assertEquals(4, actor.state);
        actor.move(false, false, false, false);
        assertEquals(1, actor.state);
        // Two banked hits turn the next attack into state 15 with a delay of 2.
        actor.hits = 2;
        actor.advanceAnim();
        actor.move(false, false, false, false);
        assertEquals(15, actor.state);
        assertEquals(2, actor.delay);
    }

    @Test
    public void saveStoreWritesAndReadsTheSerialBigEndian() throws Exception
    {
        // Starting the emulator makes its in-memory record store available.
        Phone.start();
        SaveStore saveStore = new SaveStore();
        RecordStore store = RecordStore.openRecordStore("serialTest", true);
        // On an empty store, readSeed writes record 1 with a seed from 0 to 32768 and returns the
        // same value when read again.
        int seed = saveStore.readSeed(store, 1);
        assertTrue(seed >= 0 && seed <= 32768);
        assertEquals(1, store.getNumRecords());
        assertEquals(seed, saveStore.readSeed(store, 1));
        int id = saveStore.appendInt(store, 300);
        // 300 is 0x0000012C, stored high byte first as 0, 0, 1, 0x2C.
        assertArrayEquals(new byte[] {0, 0, 1, 0x2C}, store.getRecord(id));
        assertEquals(300, saveStore.readSeed(store, id));
        // A negative value round-trips through appendInt and readSeed as well.
        assertEquals(-123456, saveStore.readSeed(store, saveStore.appendInt(store, -123456)));
    }
}
