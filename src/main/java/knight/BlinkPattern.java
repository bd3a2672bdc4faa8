/*
 * Builds strings of alternating '1' and '0' digits whose starting digit flips on every call; for
 * length 4 this gives "1010" and then "0101".
 */
package knight;

public class BlinkPattern
{
    public BlinkPattern(boolean flag, int i, int j)
    {
        startWithOne = true;
        bit = true;
        startWithOne = flag;
        ticks = i;
        length = j;
    }

    /**
     * pattern and bit are reset on each call, so only startWithOne carries over. As a side effect,
     * ticks at or below 60 are set to 0, and larger values are kept.
     */
    public String buildPattern()
    {
        pattern = "";
        bit = true;
        if (startWithOne)
        {
            for (int i = 0; i < length; i++)
            {
                if (bit)
                    pattern += 1;
                else
                    pattern += 0;
                bit = !bit;
            }

        }
        else
        {
            for (int j = 0; j < length; j++)
            {
                if (bit)
                    pattern += 0;
                else
                    pattern += 1;
                bit = !bit;
            }

        }
        if (ticks <= 60)
            ticks = 0;
        startWithOne = !startWithOne;
        return pattern;
    }

    private String pattern;
    private boolean startWithOne;
    private boolean bit;
    private int length;
    public int ticks;
}
