/*
 * Builds a fixed-size Swing window whose sliders, check boxes and colour pickers write straight
 * into fields of the frame, and a text area that accepts dropped files and also serves as the
 * processing log. A drop stores an iterator over the file list and starts processAll on a new
 * thread, which hands each file and the current field values to convertImages.process. processLast
 * reruns the most recent file, which setFileAndProcess also sets for clipboard images, clipboard
 * URLs and desktop captures written to a temporary file. A productKey check runs after the window
 * is shown; its listener flips the registered flag, which is passed negated to every process call
 * and to the preview window.
 */
package dragdrop;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

	/**
	 * Outer frame holding every user setting as a field; the nested listener and runnables read
	 * these fields directly rather than receiving copies.
	 */
	public class imageManipulation extends JFrame implements ComponentListener
	{
		// software info
		private String companyName="[Vendor Experimental]";
		private String softwareVersion="v1.1";
		/**
		 * The version string here is also sent as the ver parameter of both registration page
		 * addresses.
		 */
		private String frameTitle="Batch image manipulation "+softwareVersion+"  "+companyName;
	
		// default user variables
		private int rotation=0;
		/**
		 * Scale is a percentage, held by its slider to 2..400; rotation stays in -180..180, border
		 * in 0..200, fade and transparency in 0..100, and each colour adjustment in -100..100.
		 */
		private int scale=100;
		private int borderSize=0;
		private int fade=0;
		private int transparency=0;
		private int red=0;
		private int green=0;
		private int blue=0;
		private Color borderColor=Color.white;
		private Color jpgColor=Color.white;
		private boolean borderRemove=false;
		private boolean datetime=false;
		/**
		 * Only cleared by the first click on the preview button.
		 */
		private boolean previewRepos=true;
		private boolean grayScale=false;
		private boolean forceJPG=false;
		private boolean clipImage=false;
		private int frameWidth=620;
		private int frameHeight=655;
		/**
		 * preview and clip are shared with the processing threads; clip supplies the crop bounds
		 * read on every process call.
		 */
		private previewWindow preview;
		private clipWindow clip;
		public TextDropTargetListener dropTarget;
		/**
		 * Kept as a field so anonymous listeners and the nested classes can pass the frame as a
		 * dialog parent or change its cursor.
		 */
		private imageManipulation frame;

		// registration/web
		private boolean registerButtonOn=true;
		private boolean webButtonOn=false;
		private boolean registered=false;
		
		/**
		 * Stays null until key.getValue() is read at the end of the constructor.
		 */
		private String regSerial;
		/**
		 * Filled from key.isRegistered() and sent as the stored parameter of both web addresses.
		 */
		private String storedValue="";
		// GUI static colours
		private Color scrBackgroundColor=new Color(0xA0A0A0);
		// panel storage
		public JPanel Panel;
		
		
		
		public imageManipulation()
		{
			//get date /time
			DateFormat formatter = new SimpleDateFormat("EEE-MMM-yy hh:mm a");
			long date=System.currentTimeMillis();
			// Format.format takes the Long as epoch milliseconds; the result is only printed to
			// the console.
			String s=formatter.format(date);
			System.out.println("Today is :"+s);
			
			setTitle(frameTitle);
			
			setSize(frameWidth,frameHeight);
			setResizable(false);
			setBackground(scrBackgroundColor);
			// Closing this window ends the whole JVM, so the preview and crop windows go with it.
			addWindowListener(new WindowAdapter()
					{public void windowClosing(WindowEvent e){System.exit(0);}}
			);

			// Set before previewWindow is built because that window is given the frame.
			frame=this;
			
			preview = new previewWindow(frame);
			clip = new clipWindow();
			// Resets the crop area before any batch can read clip.getLeft/Right/Top/Bottom.
			clip.resetClipArea();
			
			
			// load watermark image
			if(effects.getWaterMark()==null)
			{
				try
				{	
					ClassLoader cl=this.getClass().getClassLoader();
					// getResourceAsStream yields null for a missing resource and ImageIO.read then
					// throws IllegalArgumentException, which is why that exception is caught
					// alongside IOException.
					effects.setWaterMark(ImageIO.read(cl.getResourceAsStream("Images/water.png")));
				}
				catch(IOException ex)
				{
					System.out.println(ex);
				}
				catch(IllegalArgumentException ex)
				{
					System.out.println(ex);
				}
			}
			
			// set icon
			try
			{

				ClassLoader cl=this.getClass().getClassLoader();
				Image icon=ImageIO.read(cl.getResourceAsStream("Images/icon.png"));
				setIconImage(icon);
			}
			catch(IOException ex)
			{
				System.out.println(ex);
			}
			catch(IllegalArgumentException ex)
			{
				System.out.println(ex);
			}
			
			
			
			// Insets are read before the frame has been shown, so they may still be zero; only the
			// top and bottom values feed the layout.
			int insetsLeft=frame.getInsets().left;
			int insetsRight=frame.getInsets().right;
			int insetsTop=frame.getInsets().top;
			int insetsBottom=frame.getInsets().bottom;
			
			int col1=10;
			int col2=170;
			int col3=210;
			int col4=370;
			int lineSpacing=25;
			// Row y positions follow line[c]=50+25c, so line[16] is 450 and line[22] is 600.
			int[] line=new int[30];
			line[0]=50;
			for(int c=1;c<line.length;c++)
			{
				line[c]=line[c-1]+lineSpacing;
			}
			int sliderLength=160;
			
			Panel = new JPanel();
			// With a null layout every component needs setBounds, or it stays zero-sized and
			// invisible.
			Panel.setLayout(null);
			Panel.setBackground(scrBackgroundColor);

			JLabel label;

			label=new JLabel("Alter the options then drag in image files");
			label.setBounds(col1,10,300,20);
			Panel.add(label);
			
			label=new JLabel("Remove space around image");
			label.setBounds(col1,line[0],300,20);
			Panel.add(label);
			JCheckBox check1=new JCheckBox();
			check1.setBounds(col3,line[0],20,20);
			check1.setBackground(scrBackgroundColor);
			Panel.add(check1);
		
			label=new JLabel("Rotate  (left 180-right 180)");
			label.setBounds(col1,line[1],300,20);
			Panel.add(label);
			JLabel labelDeg=new JLabel("["+Integer.toString(rotation)+"]");
			labelDeg.setBounds(col2,line[1],40,20);
			Panel.add(labelDeg);
			JSlider slider1=new JSlider(-180,180,rotation);
			slider1.setBounds(col3,line[1],sliderLength,20);
			// Ticks start at the minimum, so spacing 89 draws them at -180, -91, -2, 87 and 176.
			slider1.setMinorTickSpacing(89);
			slider1.setMajorTickSpacing(89);
			slider1.setPaintTicks(true);
			slider1.setPaintTrack(true);
			slider1.setBackground(scrBackgroundColor);
			Panel.add(slider1);
			
			label=new JLabel("Scale  (2-400 percent)");
			label.setBounds(col1,line[2],300,20);
			Panel.add(label);
			JLabel labelScale=new JLabel("["+Integer.toString(scale)+"]");
			labelScale.setBounds(col2,line[2],40,30);
			Panel.add(labelScale);
			JSlider slider2=new JSlider(2,400,scale);
			slider2.setBounds(col3,line[2],sliderLength,20);
			slider2.setMinorTickSpacing(5);
			slider2.setMajorTickSpacing(5);
			slider2.setPaintTicks(true);
			slider2.setPaintTrack(true);
			slider2.setBackground(scrBackgroundColor);
			Panel.add(slider2);

			
			label=new JLabel("Border (0-200 pixels)");
			label.setBounds(col1,line[3],300,20);
			Panel.add(label);
			JLabel labelBorder=new JLabel("["+Integer.toString(borderSize)+"]");
			labelBorder.setBounds(col2,line[3]-5,40,30);
			Panel.add(labelBorder);
			JSlider slider3=new JSlider(0,200,borderSize);
			slider3.setBounds(col3,line[3],sliderLength,20);
			slider3.setMinorTickSpacing(5);
			slider3.setMajorTickSpacing(5);
			slider3.setPaintTicks(true);
			slider3.setPaintTrack(true);
			slider3.setBackground(scrBackgroundColor);
			Panel.add(slider3);
			
			label=new JLabel("Border/Transparent colour");
			label.setBounds(col1,line[4],300,20);
			Panel.add(label);
			// Declared final because the pick1 listener repaints this box with the chosen colour.
			final JPanel colorBox1=new JPanel();
			colorBox1.setBounds(col2,line[4],30,20);
			colorBox1.setBackground(borderColor);
			colorBox1.setBorder(new EtchedBorder(EtchedBorder.RAISED,Color.lightGray,Color.BLACK));
			Panel.add(colorBox1);
			JButton pick1=new JButton("Pick");
			pick1.setBounds(col3,line[4],70,20);
			Panel.add(pick1);
			
			label=new JLabel("Fade pic. edges (0-100%)");
			label.setBounds(col1,line[5],300,20);
			Panel.add(label);
			JLabel labelFade=new JLabel("["+Integer.toString(fade)+"]");
			labelFade.setBounds(col2,line[5]-5,40,30);
			Panel.add(labelFade);
			JSlider slider4=new JSlider(0,100,fade);
			slider4.setBounds(col3,line[5],sliderLength,20);
			slider4.setMinorTickSpacing(5);
			slider4.setMajorTickSpacing(5);
			slider4.setPaintTicks(true);
			slider4.setPaintTrack(true);
			slider4.setBackground(scrBackgroundColor);
			Panel.add(slider4);
			
			label=new JLabel("Transparecy (0-100%)");
			label.setBounds(col1,line[6],300,20);
			Panel.add(label);
			JLabel labelTrans=new JLabel("["+Integer.toString(transparency)+"]");
			labelTrans.setBounds(col2,line[6]-5,40,30);
			Panel.add(labelTrans);
			JSlider slider5=new JSlider(0,100,transparency);
			slider5.setBounds(col3,line[6],sliderLength,20);
			slider5.setMinorTickSpacing(5);
			slider5.setMajorTickSpacing(5);
			slider5.setPaintTicks(true);
			slider5.setPaintTrack(true);
			slider5.setBackground(scrBackgroundColor);
			Panel.add(slider5);
			
			label=new JLabel("Adjust red");
			label.setBounds(col1,line[7],300,20);
			Panel.add(label);
			JLabel labelRed=new JLabel("["+Integer.toString(red)+"]");
			labelRed.setBounds(col2,line[7]-5,40,30);
			Panel.add(labelRed);
			JSlider slider6=new JSlider(-100,100,red);
			slider6.setBounds(col3,line[7],sliderLength,20);
			slider6.setMinorTickSpacing(100);
			slider6.setMajorTickSpacing(100);
			slider6.setPaintTicks(true);
			slider6.setPaintTrack(true);
			slider6.setBackground(scrBackgroundColor);
			Panel.add(slider6);
			
			label=new JLabel("Adjust green");
			label.setBounds(col1,line[8],300,20);
			Panel.add(label);
			JLabel labelGreen=new JLabel("["+Integer.toString(green)+"]");
			labelGreen.setBounds(col2,line[8]-5,40,30);
			Panel.add(labelGreen);
			JSlider slider7=new JSlider(-100,100,green);
			slider7.setBounds(col3,line[8],sliderLength,20);
			slider7.setMinorTickSpacing(100);
			slider7.setMajorTickSpacing(100);
			slider7.setPaintTicks(true);
			slider7.setPaintTrack(true);
			slider7.setBackground(scrBackgroundColor);
			Panel.add(slider7);

			label=new JLabel("Adjust blue");
			label.setBounds(col1,line[9],300,20);
			Panel.add(label);
			JLabel labelBlue=new JLabel("["+Integer.toString(blue)+"]");
			labelBlue.setBounds(col2,line[9]-5,40,30);
			Panel.add(labelBlue);
			JSlider slider8=new JSlider(-100,100,blue);
			slider8.setBounds(col3,line[9],sliderLength,20);
			slider8.setMinorTickSpacing(100);
			slider8.setMajorTickSpacing(100);
			slider8.setPaintTicks(true);
			slider8.setPaintTrack(true);
			slider8.setBackground(scrBackgroundColor);
			Panel.add(slider8);


			label=new JLabel("Add date/time stamp");
			label.setBounds(col1,line[10],300,20);
			Panel.add(label);
			JCheckBox check2=new JCheckBox();
			check2.setBounds(col3,line[10],20,20);
			check2.setBackground(scrBackgroundColor);
			Panel.add(check2);

			label=new JLabel("Gray scale");
			label.setBounds(col1,line[11],300,20);
			Panel.add(label);
			JCheckBox check3=new JCheckBox();
			check3.setBounds(col3,line[11],20,20);
			check3.setBackground(scrBackgroundColor);
			Panel.add(check3);
			
			label=new JLabel("Force 'jpg' file (no transparencies)");
			label.setBounds(col1,line[12],300,20);
			Panel.add(label);
			JCheckBox check4=new JCheckBox();
			check4.setBounds(col3,line[12],20,20);
			check4.setBackground(scrBackgroundColor);
			Panel.add(check4);
			label=new JLabel("'jpg' background colour");
			label.setBounds(col1,line[13],300,20);
			Panel.add(label);
			final JPanel colorBox2=new JPanel();
			colorBox2.setBounds(col2,line[13],30,20);
			colorBox2.setBackground(jpgColor);
			colorBox2.setBorder(new EtchedBorder(EtchedBorder.RAISED,Color.lightGray,Color.BLACK));
			Panel.add(colorBox2);
			JButton pick2=new JButton("Pick");
			pick2.setBounds(col3,line[13],70,20);
			Panel.add(pick2);
			
			label=new JLabel("crop or flip");
			label.setBounds(col1,line[14],300,20);
			Panel.add(label);
			JCheckBox check5=new JCheckBox();
			check5.setBounds(col1+80,line[14],20,20);
			check5.setBackground(scrBackgroundColor);
			Panel.add(check5);
			JButton clipButton=new JButton("Crop window");
			clipButton.setBounds(col3,line[14],150,20);
			Panel.add(clipButton);
			
			
			
			JButton reprocessButton=new JButton("Reprocess last image");
			reprocessButton.setBounds(col1,line[16],160,20);
			Panel.add(reprocessButton);
			JButton previewButton=new JButton("Preview window");
			previewButton.setBounds(col3,line[16],150,20);
			Panel.add(previewButton);

			JTextArea textNotes=new JTextArea();
			// Zero alpha lets the panel's grey show through the notes area.
			textNotes.setBackground(new Color(0,0,0,0));
			textNotes.setFont(new Font("SansSerif", Font.BOLD,12));
			textNotes.setBounds(col1,line[17],400,200);
			textNotes.setEditable(false);
			Panel.add(textNotes);
			textNotes.append("\nNotes:\n");
			textNotes.append("If any transparencys are used, then the file type will\n");
			textNotes.append(" be 'PNG' otherwise the file type will be 'JPG'.\n\n");
			textNotes.append("All output is to 'altPictures' in the same directory as\n");
			textNotes.append(" the input file.");
				
			// Passed to the drop listener, where each batch wraps it in a progress object and
			// switches it off afterwards.
			JProgressBar prog=new JProgressBar();
			prog.setBounds(col1+20,line[22],200,8);
			Panel.add(prog);
			
			
			label=new JLabel("Drag files into the area below");
			label.setBounds(col4,insetsTop+5,300,20);
			Panel.add(label);


			// The same area is the drop target and the log: each batch clears it and errors are
			// appended to it.
			JTextArea textArea = new JTextArea();
			textArea.setBackground(new Color(0xFFFFD0));
			textArea.setEditable(false);
			textArea.setBorder(new EtchedBorder(EtchedBorder.RAISED,Color.lightGray,Color.BLACK));
			
			dropTarget = new TextDropTargetListener(textArea,frame,prog,preview);
    		// Constructing the DropTarget registers dropTarget with textArea.
    		new DropTarget(textArea, dropTarget);
    		
			JScrollPane areaScrollPane = new JScrollPane(textArea);
			// Height is whatever is left after the top offset and a bottom margin; with zero
			// insets that is 655-35-70=550 pixels.
			areaScrollPane.setBounds(col4,insetsTop+35,240,frameHeight-(insetsTop+35)-(insetsBottom+70));
			// set scrollbars (vertical as needed, horizontal never)
			areaScrollPane.setVerticalScrollBarPolicy(
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			areaScrollPane.setHorizontalScrollBarPolicy(
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			areaScrollPane.setBorder(new EtchedBorder(EtchedBorder.RAISED,Color.lightGray,Color.BLACK));
			Panel.add(areaScrollPane);
			
			 						
			// add registration button
			final JButton registerButton=new JButton("Registration/Payment");
			// Both buttons share one position; the registration listener keeps at most one
			// visible.
			registerButton.setBounds(col4+10,frameHeight-60,220,20);
			if(registerButtonOn==false)
			{
				registerButton.setVisible(false);
			}
			Panel.add(registerButton);
			// add view web button
			final JButton webButton=new JButton("View 'vendor.example'");
			webButton.setBounds(col4+10,frameHeight-60,220,20);
			if(webButtonOn==false)
			{
				webButton.setVisible(false);
			}
			Panel.add(webButton);

		    add(Panel);
			
			


	
			// on-screen actionListerner
			registerButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
						// Opens a registration page whose query carries the serial, the stored key
						// value and the version.
						BrowserControl.displayURL("http://vendor.example/Sales/Registration0001.aspx?reg="+regSerial+"&stored="+storedValue+"&ver="+softwareVersion);				
				}
			}
			);
	
			webButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
						BrowserControl.displayURL("http://vendor.example/Sales?reg="+regSerial+"&stored="+storedValue+"&ver="+softwareVersion);				
				}
			}
			);
	
	
			slider1.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					// Fires continuously while dragging, so a batch already running picks up the
					// new value for the files it has not yet reached.
					rotation=slider1.getValue();
					labelDeg.setText("["+Integer.toString(rotation)+"]");
				}
			});

			slider2.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					scale=slider2.getValue();
					labelScale.setText("["+Integer.toString(scale)+"]");
				}
			});

			slider3.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					borderSize=slider3.getValue();
					labelBorder.setText("["+Integer.toString(borderSize)+"]");
				}
			});

			pick1.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
				// The chooser opens on the frame's background colour, not the current border
				// colour; Cancel returns null and leaves borderColor unchanged.
				Color color = JColorChooser.showDialog(frame,"Choose border color", getBackground());
				if (color != null)
					{
					borderColor=color;
					colorBox1.setBackground(borderColor);
					}
				}
			}
			);

			pick2.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
				Color color = JColorChooser.showDialog(frame,"Choose border color", getBackground());
				if (color != null)
					{
					// Only this colour is changed here, and it is passed to processing as
					// jpgColor.
					jpgColor=color;
					colorBox2.setBackground(jpgColor);
					}
				}
			}
			);

	
			

			check1.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Each check box listener just mirrors the box's selected state into its
					// boolean field.
					if(check1.isSelected())
					{
						borderRemove=true;
					}
					else
					{
						borderRemove=false;
					}
				}
			}
			);
			
			check2.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(check2.isSelected())
					{
						datetime=true;
					}
					else
					{
						datetime=false;
					}
				}
			}
			);


			check3.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{

					if(check3.isSelected())
					{
						grayScale=true;
					}
					else
					{
						grayScale=false;
					}
				}
			}
			);


			check4.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{

					if(check4.isSelected())
					{
						forceJPG=true;
					}
					else
					{
						forceJPG=false;
					}
				}
			}
			);

			check5.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{

					if(check5.isSelected())
					{
						clipImage=true;
					}
					else
					{
						clipImage=false;
					}
				}
			}
			);

			

			slider4.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					fade=slider4.getValue();
					labelFade.setText("["+Integer.toString(fade)+"]");
				}
			});

			slider5.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					transparency=slider5.getValue();
					labelTrans.setText("["+Integer.toString(transparency)+"]");
				}
			});

			slider6.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					red=slider6.getValue();
					labelRed.setText("["+Integer.toString(red)+"]");
				}
			});

			slider7.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					green=slider7.getValue();
					labelGreen.setText("["+Integer.toString(green)+"]");
				}
			});

			slider8.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					blue=slider8.getValue();
					labelBlue.setText("["+Integer.toString(blue)+"]");
				}
			});

								previewButton.addActionListener(new ActionListener()
										{
											public void actionPerformed(ActionEvent e)
											{
												if(previewRepos)
												{
													previewRepos=false;
												}

												// Shows the window built in the constructor; nothing
												// is rebuilt on each click.
												preview.setWindowVisable(true);
											}
										}
								);

								clipButton.addActionListener(new ActionListener()
										{
											public void actionPerformed(ActionEvent e)
											{
												clip.setWindowVisable(true);
											}
										}
								);


								reprocessButton.addActionListener(new ActionListener()
										{
											public void actionPerformed(ActionEvent e)
											{
												// Runs on a new thread via processLast; when no file
												// has been processed yet it only clears the log.
												dropTarget.convertLast();
											}
										}
								);

								
			// The window is shown before the registration check, so it appears even if that check
			// is slow.
			frame.setVisible(true);
			frame.repaint();


		
			// start registration check if available.
			productKey key=new productKey("vendor/DragDrop",softwareVersion);
			// The returned value is kept as a string and later sent in the web addresses.
			storedValue=key.isRegistered();
			// respond to key status events
			key.addProductKeyEventListener(
							new productKeyListener()
							{
								public void productKeyEventOccurred(productKeyEvent evt)
								{
									// A reply of yes, or an earlier registration, switches to the
									// web button and tells the preview window it is registered.
									String s=key.getWebReply();
									// do if web reply is 'yes' or previously registered.
									if(s.equals("yes")|registered)
									{
										webButtonOn=true;
										registerButtonOn=false;
										webButton.setVisible(true);
										registerButton.setVisible(false);
										registered=true;
										preview.setRegistered(true);
									}
									else if(key.getInternetAccess()==false)
									{
										JOptionPane.showMessageDialog(frame,"Unable to access the internet.\nIt will not be possible to register."+
										"\n\nPossible solution:\nAlter 'Firewall' settings to allow java runtime\nto access the internet.");
										webButtonOn=true;
										registerButtonOn=false;
										webButton.setVisible(true);
										registerButton.setVisible(false);
									}

									// web reply 'forceno' resets the registered flag
									if(s.equals("forceno")&registered)
									{
										webButtonOn=false;
										registerButtonOn=true;
										webButton.setVisible(false);
										registerButton.setVisible(true);
										registered=false;
										preview.setRegistered(false);

									}
									System.out.println("web: "+s);
									System.out.println("stored value: "+key.isRegistered());
					
								}
							}
			);

			// The listener is attached before the check starts so events raised by the check are
			// not missed.
			key.autoRegistrationCheck();
			// Read after the check, so the serial is set once autoRegistrationCheck returns.
			regSerial=Long.toString(key.getValue());

			
			
			// The frame is already visible here; this call only repeats the earlier one.
			setVisible(true);
		}
		
		/**
		 * All four ComponentListener callbacks just repaint the frame.
		 */
		public void componentResized(ComponentEvent e)
		{
			repaint();
		}
		
		public void componentMoved(ComponentEvent e)
		{
			repaint();
		}
		
		public void componentShown(ComponentEvent e)
		{
			repaint();
		}
		
		public void componentHidden(ComponentEvent e)
		{
			repaint();
		}




	/**
	 * Inner class of the frame, so the processing runnables read rotation, scale, clip, preview
	 * and registered straight from the outer object at run time.
	 */
	class TextDropTargetListener implements DropTargetListener
	{
		private JTextArea textArea;
		private imageManipulation frame;
		private File lastFile;
		private JProgressBar prog;
		private File currentFile;
		private Iterator iterator;
		private Robot robot;
		private Rectangle screenBounds;


  		/**
  		 * Stores the log area, frame and progress bar; preview comes from the outer frame's field.
  		 */
  		public TextDropTargetListener(JTextArea ta, imageManipulation f, JProgressBar p, previewWindow preview)
  		{
    		textArea = ta;
    		frame=f;
			prog=p;
  		}


		public void dragEnter(DropTargetDragEvent event)
		{
			int action = event.getDropAction();

			// Logs a note when the source offers both move and copy.
			if ((action & DnDConstants.ACTION_MOVE) != 0
			&& (action & DnDConstants.ACTION_COPY) != 0)
			{
				textArea.append("ACTION_MOVE\n");
			}


			// a link request is rejected unless copy or move is also allowed
			if ((action & DnDConstants.ACTION_LINK) != 0)
			{
				if ( ! isDragAcceptable(event) )
				{
					event.rejectDrag();
					return;
				}
			}
		}

		public void dragExit(DropTargetEvent event)
		{

		}

		public void dragOver(DropTargetDragEvent event)
		{
		}

		/**
		 * Runs when the user changes modifier keys mid-drag, rechecking that copy or move is still
		 * offered.
		 */
		public void dropActionChanged(DropTargetDragEvent event)
		{
			if ( ! isDragAcceptable(event) )
			{
				event.rejectDrag();
				return;
			}

		}

		public void drop(DropTargetDropEvent event)
		{
			// reject the drop if it is not acceptable

			if ( ! isDropAcceptable(event) )
			{
				event.rejectDrop();
				return;
			}

			// Accepted as a copy whatever action was requested.
			event.acceptDrop(DnDConstants.ACTION_COPY);

			// use implementation of Transferable provided by system
			Transferable t = event.getTransferable();

			// get an array representing the various flavors and
			// format of the incoming data.
			DataFlavor[] flavors = t.getTransferDataFlavors();

			DataFlavor d;


			// Only a file list is acted on; image and plain-text flavors match the empty branch
			// and are ignored.
			for (int i = 0;i < flavors.length; i++)
			{
	  			d = flavors[i];
	  			try
	  			{
					// list of dropped files
					if (d.equals(DataFlavor.javaFileListFlavor))
					{
						textArea.setText("");
						List fileList = (List)t.getTransferData(d);

						// Must be assigned before processAll is built, because that object copies
						// this field when it is created.
						iterator = fileList.iterator();

						processAll p=new processAll();
						// Processing runs on its own thread so the drop returns at once;
						// dropComplete is reported while files are still being converted.
						new Thread(p).start();
					}
					else if (d.equals(DataFlavor.imageFlavor)||d.isMimeTypeEqual("text/plain"))
					{
					}
			}
			catch (Exception e)
			{
				// An exception for one flavor is logged and the loop moves on to the next flavor.
				textArea.append("Error: "+e+"\n");
			}
	}

	// inform the drop site that the drop has completed and
	// the operation was a success.

	event.dropComplete(true);
	return;
	}


		/**
		 * True when the requested action has the copy or move bit, e.g. COPY or MOVE alone, and
		 * false for a bare link.
		 */
		public boolean isDragAcceptable(DropTargetDragEvent event)
		{
		// check to see if the data is acceptable
			if ( (event.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0)
			{
			// then acceptable
				return true;
			}
			else
			{
				return false;
			}
		}

		public boolean isDropAcceptable(DropTargetDropEvent event)
		{
		// check to see if the data can be dropped
			if ( (event.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0)
			{
			// then acceptable
				return true;
			}
			else
			{
				return false;
			}
		}

	class processAll implements Runnable
	{
		// each dropped batch keeps its own iterator, so a later drop does not take over this one
		private Iterator iterator=TextDropTargetListener.this.iterator;

		public void run()
		{
			// The progress object is started on the shared bar before the loop and switched off
			// after the last file.
			progress p=new progress(prog);
			// make cursor busy.
			Cursor cursor=new Cursor(Cursor.WAIT_CURSOR);
			frame.setCursor(cursor);						

			while (iterator.hasNext())
			{
				File f=(File)iterator.next();
				// Updated for every file, so after a batch lastFile is the final file and the
				// reprocess button reruns that one.
				lastFile=f;
				// Settings and crop bounds are read again for each file, so changes made during a
				// batch apply to the files still to come.
				convertImages.process(preview,clip,f,textArea,rotation,scale,borderRemove,borderSize,borderColor,fade,red,green,blue,transparency,datetime,grayScale,!registered,forceJPG,jpgColor,clipImage,clip.getLeft(),clip.getRight(),clip.getTop(),clip.getBottom());
			}
			
			p.switchOff();
			cursor=new Cursor(Cursor.DEFAULT_CURSOR);
			frame.setCursor(cursor);						
		}
	}

	/**
	 * Reruns lastFile alone with the current settings; the log is cleared and the cursor restored
	 * even when there is no file.
	 */
	class processLast implements Runnable
	{
		public void run()
		{
			// make cursor busy.
			Cursor cursor=new Cursor(Cursor.WAIT_CURSOR);
			frame.setCursor(cursor);						
			textArea.setText("");
			if(lastFile!=null)
			{
				progress p=new progress(prog);
				convertImages.process(preview,clip,lastFile,textArea,rotation,scale,borderRemove,borderSize,borderColor,fade,red,green,blue,transparency,datetime,grayScale,!registered,forceJPG,jpgColor,clipImage,clip.getLeft(),clip.getRight(),clip.getTop(),clip.getBottom());
				p.switchOff();
			}
			cursor=new Cursor(Cursor.DEFAULT_CURSOR);
			frame.setCursor(cursor);					
		}
	}


		/**
		 * Each call starts a fresh thread, so two quick calls can process the same file at once.
		 */
		public void convertLast()
		{
			processLast p=new processLast();
			new Thread(p).start();
		}

		/**
		 * Writes the clipboard image to temp.png in the working directory, replacing any earlier
		 * one, and reprocesses it; with no image on the clipboard it returns silently.
		 */
		public void getClipBoardImage()
		{
			ImageGrabber i=new ImageGrabber();
			BufferedImage b=i.getImageFromClipboard();

			if(b==null)
			{
				return;
			}
			else
			{
				try
				{

					File file=new File(".");
					// The canonical path of "." is the current working directory.
					String path=file.getCanonicalPath();
					String fileNameAndPath=path+"/temp.png";
					file=new File(fileNameAndPath);
					ImageIO.write(b,"png",file);				
					setFileAndProcess(file);
				}
				catch(IOException ex)
				{
					textArea.append("Error: "+ex+"\n");
				}
			}
		}

		/**
		 * Treats clipboard text as an image address, downloads it, saves it as temp.png and
		 * reprocesses it; a malformed address is a MalformedURLException, an IOException, so it is
		 * logged.
		 */
		public void getClipBoardURL()
		{
			TextGrabber i=new TextGrabber();
			String s=i.getTextFromClipboard();
			if(s==null)
			{
				return;
			}
			else
			{
				try
				{
					URL u=new URL(s);
					// ImageIO.read returns null when no reader recognises the data.
					BufferedImage b=ImageIO.read(u);
					// the URL did not point to a readable image
					if(b==null)
					{
						return;
					}
					File file=new File(".");
					String path=file.getCanonicalPath();
					String fileNameAndPath=path+"/temp.png";
					file=new File(fileNameAndPath);
					ImageIO.write(b,"png",file);				
					setFileAndProcess(file);
				}
				catch(IOException ex)
				{
					textArea.append("Error: "+ex+"\n");
				}
			}
		}

		/**
		 * Shared by the clipboard and capture helpers: it makes the file the last one and runs it
		 * on a new thread.
		 */
		public void setFileAndProcess(File f)
		{
			lastFile=f;
			convertLast();
		}

		public void minCaptureDesktop()
		{
			// The frame, preview and crop windows are iconified first so they are less likely to
			// appear in the capture.
			frame.setState(Frame.ICONIFIED);
			preview.setState(Frame.ICONIFIED);
			clip.setState(Frame.ICONIFIED);
			captureDesktop();
		}


		public void captureDesktop()
		{
			BufferedImage screen;

			try
			{
				robot=new Robot();
			}
			catch(AWTException ex)
			{
				textArea.append("Error: "+ex+"\n");
				return;
			}
			Toolkit toolkit=Toolkit.getDefaultToolkit();
     		// Covers the default toolkit's screen size starting at the origin.
     		screenBounds = new Rectangle(toolkit.getScreenSize());
			screen=robot.createScreenCapture(screenBounds);


			try
			{

				File file=new File(".");
				// The absolute path of "." keeps the dot, so a working directory /home/u gives
				// /home/u/./temp.jpg, which names the same place as /home/u/temp.jpg.
				String path=file.getAbsolutePath();
				String fileNameAndPath=path+"/temp.jpg";
				file=new File(fileNameAndPath);
				ImageIO.write(screen,"jpg",file);				
				setFileAndProcess(file);
			}
			catch(IOException ex)
			{
				textArea.append("Error: "+ex+"\n");
			}

		}


}

  /**
   * Returns the clipboard image as a BufferedImage, or null when the clipboard is empty, holds no
   * image, or the read fails.
   */
  class ImageGrabber
{
    public  BufferedImage getImageFromClipboard ()
{
    Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    Transferable clipboardContents = systemClipboard.getContents(null);

    if (clipboardContents == null)
    {
        return null;
    }

    try
    {
        if (clipboardContents.isDataFlavorSupported(DataFlavor.imageFlavor) )
        {
            return (BufferedImage) clipboardContents.getTransferData(DataFlavor.imageFlavor);
        }
    }
    catch (UnsupportedFlavorException ufe)
    {
        return null;
    }
    catch (IOException ioe)
    {
        return null;
    }

    	return null;
	}
}

 /**
  * Same as ImageGrabber but for text: returns the clipboard string, or null when there is none or
  * it cannot be read.
  */
 class TextGrabber
{
    public String getTextFromClipboard ()
{
    Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    Transferable clipboardContents = systemClipboard.getContents(null);

    if (clipboardContents == null)
    {
        return null;
    }

    try
    {
        if (clipboardContents.isDataFlavorSupported(DataFlavor.stringFlavor) )
        {
            return (String) clipboardContents.getTransferData(DataFlavor.stringFlavor);
        }
    }
    catch (UnsupportedFlavorException ufe)
    {
        return null;
    }
    catch (IOException ioe)
    {
        return null;
    }

    	return null;
	}
}

}
