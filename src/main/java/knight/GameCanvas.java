/*
 * Runs one side-scrolling fight on a full-screen canvas. A thread started by the constructor loops
 * until the hero's gameOver flag is set. Each tick it spawns enemies from count tables indexed by
 * stage and segment, updates the hero with the held direction keys and pendingAction, updates live
 * enemies, repaints, then sleeps to hold a 200 ms frame. Key handlers only set flags and
 * pendingAction, which the loop reads on its next tick. initLevel rebuilds the images, segment
 * ends and spawn tables; it needs stage to exist and must run again whenever stageIndex changes.
 */
package knight;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable
{
    public int level = 1;

    public Main midlet;
    public int score = 0;
    /**
     * Score at which level rises next; each time it is reached it moves up by 1500, so the level
     * goes up at 1500, 3000, 4500 and so on.
     */
    private int nextLevelScore = 1500;
    private boolean paused = false;
    private boolean running = true;
    private boolean upPressed;
    private boolean downPressed;
    private boolean leftPressed;
    private boolean rightPressed;
    /**
     * Action code handed to player.update every tick: FIRE sets 1 and GAME_D sets 3; nothing in
     * this class clears it.
     */
    public int pendingAction;
    public MapBackground stage;
    public Hero player;
    public Actor[] sprites;
    /**
     * Slot 0 is always the hero, so at most three enemies can be alive at once; the sprites array
     * and every sprite loop are sized from this.
     */
    public short spriteCount = 4;
    // sprite images indexed by kind and frame; kind 4 reuses the first eight frames of kind 0
    public Image[][] images;
    Thread gameThread;
    public short stageIndex;
    private int spawnSlot = 0;
    /**
     * Scroll positions by stage and segment that the spawner waits for; position holds the current
     * one.
     */
    public int[][] segmentEnds;
    /**
     * Enemies spawn only once player.posX passes position-80; position equal to stage.imageWidth
     * marks a stage's last segment.
     */
    public int position;
    public short segment = 0;
    /**
     * Spawns counted within the current segment; the segment advances only when this and all three
     * remaining counts add up to zero.
     */
    public short spawnedTotal = 0;
    /**
     * Enemies still to spawn, indexed [stageIndex][segment], one table per enemy type, each
     * decremented as an enemy of that type appears.
     */
    public short[][] typeACounts;
    public short[][] typeBCounts;
    public short[][] typeCCounts;
    /**
     * Order matters: stage must exist before initLevel reads stage.imageWidth, and the thread
     * starts only after every sprite slot is filled. initLevel runs while stageIndex is still 0,
     * which is harmless because every stage's first segment end is getWidth().
     */
    public GameCanvas(Main midlet,short stage)
    {
        this.stage = new MapBackground(this, stage);
        initLevel();
        this.midlet = midlet;
        this.stageIndex = stage;
        rightPressed = leftPressed = downPressed = upPressed = false;
        gameThread = new Thread(this);
        player = new Hero(this);
        sprites = new Actor[spriteCount];
        sprites[0] = player;
        for(short i=1;i<spriteCount;i++){
            // Placeholder enemies marked gameOver so the spawner treats these slots as free.
            sprites[i] = new Actor(2,1,this);
            sprites[i].gameOver = true;
        }
          gameThread.start();
    }
    public void run()
    {
        long frameStart = 0L;
        int dt = 200;

        while (!player.gameOver){
            // While paused, the notice is repainted once a frame. A repaint loop without a sleep
            // keeps a core busy, and MicroEmulator's event queue can then throw in this thread,
            // which stops the fight.
            while(paused){
                repaint();
                try{Thread.sleep(dt);}
                catch (InterruptedException e) {
                }
            }
            // Frame start time, so the sleep below can subtract the time the tick took.
            frameStart = System.currentTimeMillis();
            if(score>=nextLevelScore){
                level++;
                nextLevelScore +=1500;
            }
            // spawn enemies of the first type
            if(typeACounts[stageIndex][segment]>0 && player.posX >position-80){
                // Takes the first finished slot from 1 upward, at most one enemy per type per
                // tick; if all three slots are busy, the count waits for a later tick.
                for(short i=1; i<spriteCount;i++){
                    if(sprites[i].gameOver){
                        sprites[i] = new Actor(2,1,this);
                        placeSprite(sprites[i]);
                        typeACounts[stageIndex][segment]--;
                        spawnedTotal++;
                        break;
                    }
                }
            }
            // spawn enemies of the second type
            if(typeBCounts[stageIndex][segment] >0 && player.posX >position-80){
                for(short i=1; i<spriteCount;i++){
                    if(sprites[i].gameOver){
                        sprites[i] = new Actor(2,2,this);
                        placeSprite(sprites[i]);
                        typeBCounts[stageIndex][segment]--;
                        spawnedTotal++;
                        break;
                    }
                }
            }
            // spawn enemies of the third type, or the boss at the end of the last stage
            if(typeCCounts[stageIndex][segment] >0 && player.posX >position-80){
                for(short i=1; i<spriteCount;i++){
                    if(sprites[i].gameOver){
                        // Kind 4 appears only in the last segment of stage index 3, where position
                        // equals the map image width.
                        if(position==stage.imageWidth && stageIndex==3)
                            sprites[i] = new Actor(2,4,this);
                        else
                            sprites[i] = new Actor(2,3,this);
                        placeSprite(sprites[i]);
                        typeCCounts[stageIndex][segment]--;
                        spawnedTotal++;
                        break;
                    }
                }
            }
            // Moves on only when nothing is left to spawn in this segment and spawnedTotal is
            // zero.
            if(spawnedTotal+typeACounts[stageIndex][segment]+typeBCounts[stageIndex][segment]+typeCCounts[stageIndex][segment]==0){
                advanceSegment();//routine for advancing to next level of spawning
            }
            // advanceSegment sets stage to null when a run ends or the game is finished; this
            // check then skips updating and drawing.
            if(stage!=null){
                player.update(upPressed, downPressed, leftPressed, rightPressed,pendingAction);
                for(short i=1; i<spriteCount; i++){
                    if(sprites[i].gameOver)
                        continue;
                    sprites[i].update();
                }
                repaint();
                // For example, a tick that takes 70 ms sleeps 130 ms, and a tick over 200 ms does
                // not sleep.
                int elapsed = (int)(System.currentTimeMillis() - frameStart);
                if(elapsed < dt){
                    try{Thread.sleep(dt - elapsed);}
                    catch (InterruptedException e) {
                    }
                }
            }
        }
    }
    /**
     * Cycles spawnSlot through four entry points: right edge at height-10, right edge at
     * height-50, left edge at height-10, then left edge at height-50. Subtracting stage.offsetX
     * turns screen x into map x, because drawing adds offsetX back.
     */
    private void placeSprite(Actor actor){
        switch(spawnSlot){
            case 0:
                actor.setPosition(getWidth()-stage.offsetX, getHeight()-10, 0);
                break;
            case 1:
                actor.setPosition(getWidth()-stage.offsetX, getHeight()-50, 0);
                break;
            case 2:
                actor.setPosition(-stage.offsetX, getHeight()-10, 0);
                break;
            case 3:
                actor.setPosition(-stage.offsetX, getHeight()-50, 0);
                break;
        }
        spawnSlot++;
        if(spawnSlot>=4)
            spawnSlot=0;
    }
    // Synchronized with advanceSegment, so a repaint never sees a stage or images half rebuilt.
    protected synchronized void paint( Graphics g)
    {
        // A repaint still pending after a run ends finds stage nulled, and draws nothing.
        if(stage==null)
            return;
        int w=getWidth();
        int h=getHeight();

        g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        if(!paused){
            // Fill colour depends on the map id; an id outside 0 to 3 keeps whatever colour was
            // last set.
            if(stage.mapId==3)
                g.setColor(156,0,0);
            else if(stage.mapId==2||stage.mapId==1)
                g.setColor(107,92,57);
            else if(stage.mapId==0)
                g.setColor(102,102,153);

            g.fillRect(0, 0, w, h);
            // Stage index 3 pins its image to the top; the other stages place the image's bottom
            // edge at y=60.
            if(stageIndex==3){
                g.drawImage(stage.image, stage.offsetX, 0, Graphics.TOP|Graphics.LEFT);
            }else
                g.drawImage(stage.image, stage.offsetX, 60, Graphics.BOTTOM|Graphics.LEFT);

            drawSprites(g);
             // report player health
            g.setColor(255, 255, 255);
            // The frame is 61 wide and the fill is life*2 starting one pixel in, so a life of 30
            // fills 60 pixels.
            g.drawRect(10, getHeight()-10, 61, 4);
            g.setColor(254, 10, 10);
            g.fillRect(11, getHeight()-9, player.life*2, 3);
            // Level is shown at bottom left and score at bottom right.
            g.drawString(level+"", 0, h-5, Graphics.BOTTOM|Graphics.LEFT);
            g.setColor(10, 250, 10);
            g.drawString(score+"", w, h-5, Graphics.BOTTOM|Graphics.RIGHT);

            if(player.gameOver){
                g.setColor(10, 250, 10);
                g.drawString("Game Over", w/2, h/2, Graphics.BOTTOM|Graphics.HCENTER);
                g.drawString("按*返回", w/2, h, Graphics.BOTTOM|Graphics.HCENTER);
                player.gameOver = true;
            }
        }else{
            g.setColor(10, 250, 10);
            g.drawString("游戏暂停", w/2, h/2, Graphics.BOTTOM|Graphics.HCENTER);
        }
    }
    protected void keyPressed(int keyCode)
    {
        switch (getGameAction(keyCode)){
            case UP:
                upPressed = true;
                break;
            case DOWN:
                downPressed = true;
                break;
            case LEFT:
                leftPressed = true;
                break;
            case RIGHT:
                rightPressed = true;
                break;
            case FIRE:
                // An attack is queued only when the hero's state is below 3, or is 4 or 12.
                if(player.state<3 ||player.state ==4 || player.state ==12)
                    pendingAction = 1;
                break;
            case GAME_B:
                // A jump is allowed only from states 0 to 2.
                if(player.state>2 )
                    break;
                player.jump(true);
                break;
            case GAME_C:
               // GAME_C toggles pause. Once the hero's game is over it also nulls stage and
               // returns to the menu.
               paused = !paused;
                if(player.gameOver){
                    stage = null;
                    midlet.showMenu();
               } 
                break;
            case GAME_D:
                // Each press costs one life and queues action 3.
                player.life--;
                pendingAction = 3;
                break;
        }
    }
    protected void keyReleased(int key)
    {
        // Releasing a direction clears its flag and zeroes the hero's velocity on that axis.
        switch (getGameAction(key)){
            case UP:
                upPressed = false;
                player.clearVelY();
                break;
            case DOWN:
                downPressed = false;
                player.clearVelY();
                break;
            case LEFT:
                leftPressed = false;
                player.clearVelX();
                break;
            case RIGHT:
                rightPressed = false;
                player.clearVelX();
                break;
        }
    }
   // draws the sprites from top to bottom so that lower ones overlap higher ones
   private void drawSprites(Graphics g){
        short i, j;
        // drawn marks a sprite as handled. Each outer pass picks the unmarked sprite with the
        // smallest posY, draws it if alive, then marks it. After spriteCount passes every sprite
        // is marked, and the final loop clears the marks for the next frame.
        Actor hiSpr = sprites[0];
        for (i=0; i< spriteCount; i++){
            hiSpr = sprites[0];//main sprite
            for(j=0; j< spriteCount; j++){
                    if(hiSpr.drawn)
                        hiSpr = sprites[j+1];
                    if (!sprites[j].drawn && hiSpr.posY > sprites[j].posY)
                        hiSpr = sprites[j];
                }
            if (!hiSpr.gameOver && !hiSpr.drawn){
                hiSpr.drawn=true;
                if(hiSpr.facingLeft){
                    g.drawImage(images[hiSpr.kind][hiSpr.state], hiSpr.posX+stage.offsetX, hiSpr.posY+hiSpr.offsetY,Graphics.BOTTOM|Graphics.HCENTER);
                }else{
                    // mirrored drawing, one pixel column at a time
                    for(j=0; j<=images[hiSpr.kind][hiSpr.state].getWidth();j++){
                        // With X0 = posX+offsetX-W/2, screen column X0+j is clipped while the
                        // image is right-anchored at X0+2j. That column then shows image column
                        // W-j, which flips the image left to right; the clip is restored after
                        // each column.
                        g.setClip(hiSpr.posX+stage.offsetX -images[hiSpr.kind][hiSpr.state].getWidth()/2+j, hiSpr.posY+hiSpr.offsetY-images[hiSpr.kind][hiSpr.state].getHeight(), 1, images[hiSpr.kind][hiSpr.state].getHeight());
                        g.drawImage(images[hiSpr.kind][hiSpr.state], hiSpr.posX+stage.offsetX -images[hiSpr.kind][hiSpr.state].getWidth()/2+2*j, hiSpr.posY+hiSpr.offsetY,Graphics.BOTTOM|Graphics.RIGHT);
                        g.setClip(0, 0, this.getWidth(), this.getHeight());
                    }
                }
            }else
                hiSpr.drawn=true;

            
        }
        for(short k=0; k< spriteCount; k++)
            sprites[k].drawn = false;
    }
    /**
     * When position equals the image width, the stage is over; otherwise position moves to the
     * next segment end. If midlet.soundOn is false, the run ends and the registration screen is
     * shown. When stageIndex would reach 4, the game ends and showInfo(2) is called. Otherwise a new
     * map and tables are built and the hero restarts at x=25 with life 30. stageIndex must be
     * incremented first, because MapBackground and initLevel both read it.
     */
    private synchronized void advanceSegment()
    {
        if(position == stage.imageWidth){
            stage = null;
            if(!midlet.soundOn){
                player.gameOver=true;
                midlet.showRegistration();
            }else{
                segment = 0;
                stageIndex++;
                if (stageIndex==4){
                    player.gameOver=true;
                    midlet.showInfo(2);
                }else{
                    stage = new MapBackground(this, stageIndex);
                    initLevel();
                    player.setPosition(25,player.posY, 0);
                    player.life = 30;
                }
            }
        }
        else
            position = segmentEnds[stageIndex][++segment];
    }
    private void loadImages()
    {  
        // Row 0 holds hero frames 1 to 15, rows 1 to 3 hold frames 1 to 8 from their own folders,
        // and index 0 of every row stays null. The first failed load skips all the remaining loads
        // and leaves those entries null.
        images = new Image[5][16];
        short i = 1;
        try {
            for(i=1; i<=15; i++)
             if(i!= 14)
                  images[0][i] = Image.createImage("/res/m0/"+i+".png");
                  // Runs once after the loop despite its indentation, so frame 14 shares frame
                  // 10's image.
                  images[0][14]=images[0][10];
            for(i=1; i<=3; i++){
                for(short j=1; j<=8; j++){
                    images[i][j] = Image.createImage("/res/m"+i+"/"+j+".png");
                }
            }
            for(i=1; i<=8; i++)
            {
                images[4][i] = Image.createImage("/res/m0/"+i+".png");
            }
        } catch (Exception ex) {
            System.out.println("error in GC.loadimage");
        }
    }
    public void initLevel()
    {
        loadImages();
        segmentEnds = new int[4][4];// four stages with up to four segments each

        typeACounts = new short[4][4];
        typeBCounts = new short[4][4];
        typeCCounts = new short[4][4];

        // Every first segment ends one screen width in, the middle ends add fixed steps, and the
        // last end is the full image width. For example, with a width of 176, stage 0 gets 176,
        // 276, 356, then imageWidth.
        segmentEnds[0][0] = getWidth();
        segmentEnds[0][1] = segmentEnds[0][0] + 100;
        segmentEnds[0][2] = segmentEnds[0][1] + 80;
        segmentEnds[0][3] = stage.imageWidth;
        segmentEnds[1][0] = getWidth();
        segmentEnds[1][1] = segmentEnds[1][0] + 100;
        segmentEnds[1][2] = segmentEnds[1][1] + 80;
        segmentEnds[1][3] = stage.imageWidth;
        segmentEnds[2][0] = getWidth();
        segmentEnds[2][1] = segmentEnds[2][0] + 20;
        segmentEnds[2][2] = segmentEnds[2][1] + 20;
        segmentEnds[2][3] = stage.imageWidth;
        segmentEnds[3][0] = getWidth();
        segmentEnds[3][1] = segmentEnds[3][0] + 80;
        segmentEnds[3][2] = stage.imageWidth;

        typeACounts[0][0] = 1;
        typeACounts[0][1] = 2;
        typeACounts[0][2] = 4;
        typeACounts[0][3] = 1;
        typeACounts[1][0] = 2;
        typeACounts[1][1] = 0;
        typeACounts[1][2] = 2;
        typeACounts[1][3] = 1;

        typeACounts[2][0] = 0;
        typeACounts[2][1] = 4;
        typeACounts[2][2] = 0;
        typeACounts[2][3] = 2;

        typeBCounts[0][0] = 0;
        typeBCounts[0][1] = 0;
        typeBCounts[0][2] = 1;
        typeBCounts[0][3] = 1;
        typeBCounts[1][0] = 0;
        typeBCounts[1][1] = 2;
        typeBCounts[1][2] = 2;
        typeBCounts[1][3] = 0;
        typeBCounts[2][0] = 0;
        typeBCounts[2][1] = 0;
        typeBCounts[2][2] = 0;
        typeBCounts[2][3] = 6;
        
        typeCCounts[0][0] = 0;
        typeCCounts[0][1] = 0;
        typeCCounts[0][2] = 0;
        typeCCounts[0][3] = 1;
        typeCCounts[1][0] = 0;
        typeCCounts[1][1] = 1;
        typeCCounts[1][2] = 0;
        typeCCounts[1][3] = 2;
        typeCCounts[2][0] = 2;
        typeCCounts[2][1] = 0;
        typeCCounts[2][2] = 0;
        typeCCounts[2][3] = 0;
        // Stage 3 has only three segments, so its fourth entries stay zero.
        typeACounts[3][0] = 2;
        typeBCounts[3][0] = 2;
        typeCCounts[3][0] = 0;
        typeACounts[3][1] = 0;
        typeBCounts[3][1] = 0;
        typeCCounts[3][1] = 3;
        typeACounts[3][2] = 0;
        typeBCounts[3][2] = 3;
        typeCCounts[3][2] = 1;

        // Start at the first segment end of the current stage.
        position = segmentEnds[stageIndex][0];
    }
}
