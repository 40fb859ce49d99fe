/*
 * Shows a full-screen splash with a banner and a "Connecting" label whose trailing dots follow
 * dotPhase. playIntro drives it: every 500 ms it tries to start the intro sound, advances dotPhase
 * and repaints. It stops when stopRequested is set or after 15 steps, and paint reads dotPhase
 * when it redraws.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SplashCanvas extends Canvas{
	public Image bannerImage;
	public Image[] images;
	public boolean stopRequested=false;
	public int dotPhase=0;

	public SplashCanvas() {
		super.setFullScreenMode(true);
		images=new Image[9];
		try{
			images[1]=Image.createImage("/Banner.png");
			images[2]=Image.createImage("/logo2.png");

		}catch(IOException e){
			e.printStackTrace();
		}

	}
	public void paint(Graphics g){
		try{
			bannerImage=Image.createImage("/Banner.png");

			int w=super.getWidth();
			int h=super.getHeight();
			int startX= (w/2) - 90;
			int startY=h/2 - 75;
			// On screens too small for the offsets, drawing starts at the top-left corner.
			if(startX<0)startX=0;
			if(startY<0)startY=0;
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, w, h);

			g.fillRect(startX+82, 36+startY, 40, 35);

			g.drawImage(bannerImage, startX, startY, 0);
			String animEnd=".";
			// Phases 1, 4 and 7 show one dot, phases 2, 5 and 8 show two, and all others,
			// including 0, show three.
			if(dotPhase==1 || dotPhase==4 || dotPhase==7)animEnd=".";
			else if(dotPhase==2 || dotPhase==5 || dotPhase==8)animEnd="..";
			else animEnd="...";

			g.setColor(0,0,0);

			g.drawString("Connecting"+animEnd, w/2 - 50, h/2 + 75 + 5 , 0);
		}catch(Exception e){}
	}
	public void playIntro(){
		Player player = null;
		try{
		 	player= Manager.createPlayer(this
			.getClass().
			getResourceAsStream(
			"/MobixieFun/sounds/intro.mp3"), "audio/mp3");
		}catch(Exception e){}
		
		// If the player could not be created it stays null; the calls on it inside the loop then
		// fail and are ignored, while the dots still advance.
		int length=15;
		while(this.stopRequested==false && dotPhase<length){
				try{Thread.sleep(500);}catch(InterruptedException e){}
				try{
				player.realize();
				player.prefetch();
				
				player.start();
				}catch(Exception e){}

			dotPhase++;
			this.repaint();
		}
		try{
			player.close();
		}catch(Exception e){}
	}
}
