/*
 * Starts the messenger's main Swing window and keeps one copy running per user home folder. main
 * runs singleInstance on the event thread first: it holds a file lock, or, failing that, writes 1
 * into a one-byte pipe file and exits. The instance that holds the lock polls that file every
 * second and comes forward when it sees the 1. Most interface methods forward to the MainPanel in
 * pnlObj or to the tray object. The tray object stays null if tray setup throws, which is why the
 * tray setters check for null.
 */
package SyteNia;

import Log.writeLog;

import SysTray.TrayImpl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import org.OM.OutputForm;

public class OutputMainForm extends OutputForm implements WindowListener, OutputMain, InterfaceMain {

	/**
	 * Stays null until the constructor assigns it, so resize, setOutputSize and showBlink test it
	 * before use.
	 */
	private MainPanel pnlObj;
	protected boolean supportTray = false;
	protected boolean hideWhenMinimize = false;
	private TrayImpl trayObj;
	private Timer imgTimer;
	/**
	 * True means the next alert tick shows the alert image. The listener sets it back to true when
	 * it stops the timer.
	 */
	private boolean alertFlag = true;
	/**
	 * Chooses between hiding the window and exitOM, both for the window's close button and for
	 * Alt+F4. setTray(boolean) sets it.
	 */
	private boolean traySupport = false;
	private ImageIcon icon;
	private ImageIcon alertImg;
	public static int sortType = 2;
    /**
     * Both paths come from user.home, so every launch under one account shares the same lock and
     * pipe files.
     */
    private static final String LOCK;
    public static final String PIPE;
    /** Held for the life of the process: a collected channel would drop the lock. */
    private static FileChannel lockChannel;
    /**
     * tryLock returns null while another process holds the lock. If the call throws, flk also
     * stays null, and the next check treats either case as a running instance.
     */
    private static FileLock flk;
    static {
        LOCK = System.getProperty("user.home") + File.separator + "OutputMessenger.lock";
        PIPE = System.getProperty("user.home") + File.separator + "OutputMessenger.pipe";
    }
	/**
	 * Components built after the look-and-feel call, MainPanel among them, take the chosen look.
	 * On Linux and Sun systems that is the cross-platform look, elsewhere the system look, and
	 * either replaces the Nimbus chosen in main.
	 */
	public OutputMainForm(ImageIcon formIcon) {
		super("Output Messenger", "Output Messenger", false, formIcon);
		setFrmMain();

		try {
			String osName = System.getProperty("os.name");
			if (osName.trim().startsWith("Linux") || osName.trim().startsWith("Sun")) {
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
			} else {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			UIManager.put("Tree.hash", new Color(255, 255, 255));
		} catch (Exception e) {
		}

		// Instance field initializers run before this constructor body, so alertListener already
		// exists here. The timer starts only in showBlink.
		imgTimer = new Timer(1000, alertListener);

		pnlObj = new MainPanel(this);
		this.addWindowListener(this);
		setOutputSize(true);

		this.setContentPanel(pnlObj);
		if (pnlObj.getConnectionStatus()) {
			pnlObj.setTreeViewFocus();
		} else {
			pnlObj.setUserFocus();
		}
		icon = new ImageIcon(getClass().getResource("/Image/om.png"));

		alertImg = new ImageIcon(getClass().getResource("/Image/chatNotify.png"));
		setIconImage(icon.getImage());
		pnlObj.initSavePassword();
		KeyStroke ctrl = KeyStroke.getKeyStroke("alt F4");
		// Binding the key WHEN_IN_FOCUSED_WINDOW makes Alt+F4 fire from any focused child of the
		// window.
		pnlObj.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(ctrl, "close");
		pnlObj.getActionMap().put("close", new javax.swing.AbstractAction("close") {
			public void actionPerformed(ActionEvent evt) {

				if (traySupport) {
					setVisible(false);
				} else {
					exitOM();
				}
			}
		});
	}

	/**
	 * While the window is not NORMAL, each tick swaps the icon: alert image, normal icon, alert
	 * image and so on. The first tick that finds the window NORMAL stops the timer and restores
	 * the normal icon.
	 */
	ActionListener alertListener = new ActionListener() {

		public void actionPerformed(ActionEvent actionEvent) {
			if (OutputMainForm.this.getExtendedState() == JFrame.NORMAL) {
				imgTimer.stop();
				alertFlag = true;
				setIconImage(icon.getImage());
			} else {
				if (alertFlag) {
					setIconImage(alertImg.getImage());
					alertFlag = false;
				} else {
					setIconImage(icon.getImage());
					alertFlag = true;
				}
			}
		}
	};

    /**
     * The channel stays open in a static field so the lock lasts until the process ends. If
     * opening the lock file throws, the error is logged and startup goes on.
     */
    private static void singleInstance() {
        try {
            lockChannel = new RandomAccessFile(LOCK, "rw").getChannel();
            try {
                flk = lockChannel.tryLock();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (flk == null || !flk.isValid()) {
                JOptionPane.showMessageDialog(null, "Output Messenger already running!");
                // signal the running instance through the shared pipe file
                FileChannel pipeChannel = null;
                try {
                    pipeChannel = new RandomAccessFile(PIPE, "rw").getChannel();
                    // Mapping one byte READ_WRITE grows an empty or new pipe file to one byte.
                    // force then writes it out before System.exit.
                    MappedByteBuffer bb = pipeChannel.map(FileChannel.MapMode.READ_WRITE, 0, 1);
                    bb.put(0, (byte) 1);
                    bb.force();
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    if (pipeChannel != null) {
                        try {
                            pipeChannel.close();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
                System.exit(0);
            }
        } catch (Exception e) {
            new writeLog().writeBug(e, "OutputMainForm.java", "singleInstance");
        }
    }
	/**
	 * Whether or not TrayImpl succeeds, this method always ends with the window visible.
	 */
	private void setTray() {
		try {
			trayObj = new TrayImpl(this);
		} catch (Exception e) {
			new writeLog().writeBug(e, "OutputMainForm.java", "setTray");
		}
		setVisible(true);
	}

	private void showForm() {
		if (!pnlObj.isPasswordSet()) {
			setVisible(true);
		}
		setTray();
		watchPipe();
	}

	/**
	 * Reads PIPE each second; the 1 that a second launch writes there is reset and brings this
	 * window forward.
	 */
	private void watchPipe() {
		// A Swing Timer runs actionPerformed on the event dispatch thread, so showMainForm touches
		// the frame from that thread. Opening with "rw" creates a missing file. On an empty file
		// read returns -1, not 1. Exceptions are swallowed and the timer keeps running.
		new Timer(1000, new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					RandomAccessFile pipe = new RandomAccessFile(PIPE, "rw");
					try {
						if (pipe.read() == 1) {
							// read moved the file pointer to 1. Seeking back and writing 0 clears
							// the signal, so one second launch raises the window only once.
							pipe.seek(0);
							pipe.write(0);
							showMainForm();
						}
					} finally {
						pipe.close();
					}
				} catch (Exception ex) {
				}
			}
		}).start();
	}

	public int getOutputWidth() {
		return getOMWidth();
	}

	public void setOutputWidth(int width) {
		setOMWidth(width);
	}

	public void setOMCaption(String caption) {
		setCaption(caption);
	}

	public void setTrayIcon() {
		if (trayObj != null) {
			trayObj.setIcon();
		}
	}

	public void setTrayIdleIcon() {
		if (trayObj != null) {
			trayObj.setIdleIcon();
		}
	}

	public void setTraySignoutIcon() {
		if (trayObj != null) {
			trayObj.setSignoutIcon();
		}
	}

	public JFrame getMainFrame() {
		return this;
	}

	public void setTrayPopup() {
		if (trayObj != null) {
			trayObj.setPopup();
		}
	}

	public String getReceivedFilePath() {
		return pnlObj.getReceivedFilePath();
	}

	public void resize(int width, int height) {
		if (pnlObj != null) {
			pnlObj.setOutputSize(width, height);
			pnlObj.setAnnouncementTabWidth();
			pnlObj.pluginRefresh();
		}
	}

	/**
	 * When confirmation is on and the user answers No, the window is shown again, because a close
	 * may have come while it was hidden.
	 */
	public void exitOM() {
		boolean confirm = pnlObj.getConfirmation();
		if (confirm) {
			int n = JOptionPane.showConfirmDialog(this, "Are you sure to exit from Output Messenger?", "Output Messenger", JOptionPane.YES_NO_OPTION);
			if (n == JOptionPane.YES_OPTION) {
				pnlObj.disconnect();
				System.exit(0);
			} else {
				this.setVisible(true);
			}
		} else {
			pnlObj.disconnect();
			System.exit(0);
		}
	}

	/**
	 * With dbChange false only the in-memory flag changes. With true the panel is also told.
	 */
	public void setHideWhenMinimize(boolean hideWhenMinimize, boolean dbChange) {
		this.hideWhenMinimize = hideWhenMinimize;
		if (dbChange) {
			this.pnlObj.setHideWhenMinimized(hideWhenMinimize);
		}
	}

	public boolean getHideWhenMinimize() {
		return hideWhenMinimize;
	}

	/**
	 * Turning always-on-top on and then off lifts the window above others. If setting it throws,
	 * the window is first iconified so that the switch to NORMAL restores and raises it.
	 */
	public void showMainForm() {
		try {
			setAlwaysOnTop(true);
		} catch (Exception e) {
			setExtendedState(JFrame.ICONIFIED);
		}
		setExtendedState(JFrame.NORMAL);
		setVisible(true);
		try {
			setAlwaysOnTop(false);
		} catch (Exception e) {
		}
	}

	public void setTray(boolean traySupport) {
		this.traySupport = traySupport;
		// windowClosing hides to the tray or calls exitOM, which exits unless the exit
		// confirmation is declined; EXIT_ON_CLOSE would exit even then.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

	}

	public boolean getConnectionStatus() {
		return pnlObj.getConnectionStatus();
	}

	public void showLog() {
		pnlObj.showLog("", "");
	}

	public void openSettings(String selectedItem) {
		pnlObj.openSettings(selectedItem);
	}

	public String getStatus() {
		return pnlObj.getStatus();
	}

	public void sendStatus(String status) {
		pnlObj.sendStatus(status);
	}

	public void signout() {
		pnlObj.signout();
	}

	/**
	 * On Windows the window is only brought to front. Elsewhere it is raised if hidden and the
	 * icon starts flashing until the window is NORMAL.
	 */
	public void showBlink() {
		if (pnlObj != null) {
			String osname = pnlObj.getOS();
			if (osname.startsWith("Windows")) {
				toFront();
				setVisible(true);
			} else {

				if (!isVisible()) {
					setAlwaysOnTop(true);
					setVisible(true);
					setAlwaysOnTop(false);
				}

				if (!imgTimer.isRunning()) {
					imgTimer.start();
				}
			}
		}
	}

	public void setFront() {
		setAlwaysOnTop(true);
		setVisible(true);
		setAlwaysOnTop(false);
	}

	/**
	 * The width is 300 when tabHide is set. Otherwise it is the panel's stored width, with
	 * anything up to 700 raised to 700. A height of 0 or less becomes 500. On a 1920-pixel screen
	 * w becomes 1919; with x 1500 and width 700 the total is 2200, so x moves left by 281 to 1219.
	 */
	public void setOutputSize(boolean tabHide) {
		int width = 300;
		if (pnlObj != null) {
			width = pnlObj.getOutputWidth();
		}
		if (tabHide) {
			width = 300;
		} else if (width <= 700) {
			width = 700;
		}
		int height = 500;
		if (pnlObj != null) {
			height = pnlObj.getOutputHeight();
		}
		if (height <= 0) {
			height = 500;
		}
		int mWidth = width;
		if (tabHide) {
			mWidth = 300;
		} else {
			mWidth = 700;
		}
		int x = getBounds().x;
		int total = x + width;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension dim = toolkit.getScreenSize();
		int w = (int) dim.getWidth();
		if (total > --w) {
			int diff = total - w;
			x = x - diff;
		}
		setOutputSize(x, getBounds().y, width, height, mWidth, 500);
	}

	public void windowDeactivated(WindowEvent we) {
	}

	public void windowActivated(WindowEvent we) {
	}

	public void windowDeiconified(WindowEvent we) {
		pnlObj.sendChatNotification();
	}

	/**
	 * A hidden window comes back through showMainForm, showBlink or setFront.
	 */
	public void windowIconified(WindowEvent we) {
		if (hideWhenMinimize) {
			setVisible(false);
		}
	}

	public void windowClosed(WindowEvent we) {
	}

	public void windowClosing(WindowEvent we) {
		if (traySupport) {
			setVisible(false);
		} else {
			exitOM();
		}
	}

	public void windowOpened(WindowEvent we) {
	}

	public int getFormState() {
		return getExtendedState();
	}

	/**
	 * Failures to set the look and feel are only logged. Running singleInstance before the
	 * constructor means a second launch exits before it builds any window.
	 */
	public static void main(String[] args) {
		try {
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException ex) {
			java.util.logging.Logger.getLogger(OutputMainForm.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
			java.util.logging.Logger.getLogger(OutputMainForm.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			java.util.logging.Logger.getLogger(OutputMainForm.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		} catch (UnsupportedLookAndFeelException ex) {
			java.util.logging.Logger.getLogger(OutputMainForm.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		}
		EventQueue.invokeLater(new Runnable() {

			public void run() {
				singleInstance();
				try {
					ImageIcon formIcon = new ImageIcon(getClass().getResource("/Image/om.png"));
					OutputMainForm mainObj = new OutputMainForm(formIcon);
					mainObj.showForm();
				} catch (Exception e) {
					new writeLog().writeBug(e, "OutputMainForm.java", "Main");
				}
			}
		});
	}
}
