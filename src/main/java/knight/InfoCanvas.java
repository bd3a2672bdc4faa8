/*
 * Shows a text screen in one of three modes. Modes 1 and 0 are about and help pages that scroll
 * with the up and down keys under a fixed title bar and above a footer. Mode 2 is an ending
 * credits roll scrolled by a background thread, which ignores keys while it runs. The constructor
 * fills every line array and the logo image before any paint, and FIRE returns to the menu once no
 * scroll is running.
 */
package knight;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class InfoCanvas extends FullCanvas implements Runnable
{
    private boolean running = false;
    private Main midlet;
    private String[] aboutLines;
    private String[] helpLines;
    private String[] creditLines;
    /**
     * Top y of the first text line; paint clamps it in modes 0 and 1.
     */
    private int scrollY = 20;
    private int lineHeight = 0;
    private int mode;
    private Image logoImage;
    Thread scrollThread;
    
    public InfoCanvas(Main midlet,int mode)
    {
        this.midlet=midlet;
        this.mode = mode;
        loadText();
        // Only mode 2 starts the thread, with the text starting 100 pixels down.
        if(mode == 2){
            scrollThread = new Thread(this);
            scrollY= 100;
            scrollThread.start();
        }
    }
    public void run()
    {
        running = true;
        // Steps down one pixel every 200 ms from 100 to past -100, which is 201 steps or about 40
        // seconds.
        while(scrollY-- >= -100){
            repaint();
            try{
                Thread.sleep(200);
            }catch (InterruptedException e) {
            }
        }
        running = false;
    }
    protected void paint(Graphics g)
    {
        Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
        g.setFont(font);
        lineHeight=font.getHeight();
        int w=getWidth();
        int h=getHeight();
        g.setColor(0,0,0);
        g.fillRect(0, 0, w, h);
        g.setColor(0,255,0);
        if(mode == 1){
            // Snaps back to 20 when the text has scrolled above its end or below its start, so
            // scrolling wraps rather than stops. For example, with lineHeight 12 a scrollY of -134
            // gives -134+144=10, which resets it to 20.
            if(scrollY+12*lineHeight<=10 || scrollY>20)
                scrollY=20;
            for (int i = 0; i<=12; ++i)
                g.drawString(aboutLines[i], w/2, scrollY+ i*lineHeight,
                        Graphics.TOP | Graphics.HCENTER);
            // Blanks the band behind the title so scrolled lines do not show through it.
            g.setColor(0,0,0); 
            g.fillRect(0,0,w,lineHeight+5);
            g.setColor(246,233,97);
            g.drawString("关于",w/2,0,Graphics.TOP|Graphics.HCENTER);
        }else if (mode == 0){
            if(scrollY+12*lineHeight<=10 || scrollY>20)
                scrollY=20;
            for (int i = 0; i<=11; ++i)
                g.drawString(helpLines[i], w/2, scrollY+ i*lineHeight,
                        Graphics.TOP | Graphics.HCENTER);
            g.setColor(0,0,0);
            g.fillRect(0,0,w,lineHeight+5);
            g.setColor(246,233,97);
            g.drawString("帮助",w/2,0,Graphics.TOP|Graphics.HCENTER);
        }
        // Footer band, separator lines and scroll hint are drawn in every mode.
        g.setColor(0,0,0);
        g.fillRect(0,h-lineHeight-2,w,h);
        g.setColor(246,233,97);
        g.drawLine(0,lineHeight+2,w,lineHeight+2);
        g.drawLine(0,h-lineHeight-2,w,h-lineHeight-2);
        g.drawString("*上下键滚屏*",w/2,h,Graphics.BOTTOM | Graphics.HCENTER);
        // Mode 2 then paints over the whole screen, so the footer never shows there.
        if(mode==2){
            g.setColor(0,0,0);
            g.fillRect(0,0,w,h);
            

            g.drawImage(logoImage,w/2,h,Graphics.HCENTER|Graphics.BOTTOM);
            g.setColor(0,255,0);
            for(int i=0; i<=14;i++)
                g.drawString(creditLines[i], w/2, scrollY+ i*lineHeight, Graphics.TOP | Graphics.HCENTER);
        }
    }
    protected void keyPressed(int keyCode)
    {
        // Keys are ignored while the credits roll.
        if(running)
            return;
        int action=getGameAction(keyCode);
        switch(action){
            case FIRE:
                midlet.showMenu();
                break;
            case UP:
                // Each press moves two lines; paint's clamp handles overshoot on the next repaint.
                scrollY += 2*lineHeight;
                break;
            case DOWN:
                scrollY -= 2*lineHeight;
                break;
        }
        repaint();
    }
   private void loadText(){
        // Array sizes must match the paint loops: 13 about lines (0 to 12), 12 help lines and 15
        // credit lines.
        aboutLines = new String[13];
        aboutLines[0] = "明明作品之双截龙2";
        aboutLines[1] = "版本日期 2006.4.22";
        aboutLines[2] = "作者:张明 保留版权";
        aboutLines[3] = "";
        aboutLines[4] = "软件注册及技术支持";
        aboutLines[5] = "QQ:12345678";
        aboutLines[6] = "TEL:12300000000";
        aboutLines[7] = "";
        aboutLines[8] = "更多明明作品";
        aboutLines[9] = "请到我的QQ空间查看更";
        aboutLines[10] = "多明明作品的试玩及下";
        aboutLines[11] = "载地址,或发表您对作";
        aboutLines[12] = "品的任何观点和评论";

        helpLines = new String[12];
        helpLines[0] = "本作在明明2号作品的";
        helpLines[1] = "基础上进行了升级和";
        helpLines[2] = "修改,运行速度更加流";
        helpLines[3] = "畅,游戏内容更为丰富";
        helpLines[4] = "";
        helpLines[5] = "按键功能";
        helpLines[6] = "移动:上下左右或2846";
        helpLines[7] = "攻击:拳5,飞腿9,旋风腿#";
        helpLines[8] = "暂停或退出(主角死亡):*";
        helpLines[9] = "";
        helpLines[10] = "旋风腿每次减血1点";
        helpLines[11] = "每1500分奖励1生命";

        try{
            // If the logo fails to load, logoImage stays null.
            logoImage = Image.createImage("/res/map/e.png");
        }catch (Exception ex) {
            System.out.println("error in AC.loadimage");
        }
        creditLines=new String[15];
        creditLines[0] = "THANK YOU FOR PLAYING";
        creditLines[1] = "";
        creditLines[2] = "经过无数次爱情的考";
        creditLines[3] = "验,你和深爱的她终于";
        creditLines[4] = "走上了红地毯,相信你";
        creditLines[5] = "们一定会永远幸福,永远";
        creditLines[6] = "";
        creditLines[7] = "请到明明的QQ空间查";
        creditLines[8] = "看更多明明作品,期盼";
        creditLines[9] = "您的任何意见或评论";
        creditLines[10] = "下一作品";
        creditLines[11] = "吞食天地";
        creditLines[12] = "";
        creditLines[13] = "";
        creditLines[14] = "THE END";
    }
}
