/*
 * Applies a patch given on the command line behind a small progress window, then restarts the
 * application. main reads the archive, the install directory and an optional application name into
 * static fields and shows the frame. A SwingWorker logs to the text area, calls ApplyPatch,
 * reports the outcome in dialogs, and tries an exe launcher before a jar launcher. The worker's
 * done handler ends the process once the background work returns, whatever the outcome.
 */
package frs.updater.dir;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class UpdateFrame extends JFrame {
	/**
	 * Set once in main before the worker starts; the worker reads them from here.
	 */
	static String zipfile = "";
	static String oldversiondir = "";
	/**
	 * Null unless a third argument is given, in which case the worker falls back to findapp.
	 */
	static String appname = null;
	
	public static void main(String[] args) {
		// Fewer than two arguments shows an error dialog and returns before any frame is shown.
		if(args.length<2)
		{
			JOptionPane.showMessageDialog(null, "Les arguments ne sont pas correctes", "Erreur initialisation" , JOptionPane.ERROR_MESSAGE);
			return;
		}
		zipfile =args[0] ; 
	    oldversiondir = args[1];
	    if(args.length>=3)
	    	appname = args[2];
	    // Trailing slashes are removed first and then every double quote, e.g. C:/app// becomes
	    // C:/app and "C:/app" becomes C:/app.
	    zipfile = zipfile.replaceAll("/+$", "");
	    oldversiondir = oldversiondir.replaceAll("/+$", "");
	    zipfile = zipfile.replaceAll("\"", "");
	    oldversiondir = oldversiondir.replaceAll("\"", "");	
	        
	   
		final UpdateFrame f = new UpdateFrame();
		f.setSize(f.getPreferredSize());
		f.setVisible(true);
		 
		// doInBackground runs off the event thread, so the one-second pause and the patch run do
		// not block the window while the indeterminate bar moves.
		SwingWorker worker = new SwingWorker() {
			 @Override
	            protected Object doInBackground() {
	       	      f.textArea1.append("Démarrage de mise à jour " + "\n");	     	       	      
	       	      f.textArea1.append("Fichier : "+zipfile+ "\n");
	       	      f.textArea1.append("Repertoire d'application : "+oldversiondir+"\n");
	       	      f.textArea1.append("En Attente"+"\n");
	       	      
	       	      
	       	      try {
	       	    	  Thread.currentThread().sleep(1000);
	       	    	  f.runUpdate(zipfile, oldversiondir);
		       	      f.textArea1.append("Succes de mise a jour !");
		       	      f.progressBar1.setVisible(false);
		               JOptionPane.showMessageDialog(null, "Mise  à jour effectué par succès ", "Mise à jour terminé", JOptionPane.INFORMATION_MESSAGE);
		               if(appname==null)
		            	   appname = f.findapp();
		               // The exe launcher is tried first. The jar launcher runs only when it
		               // returns false, which includes any application name ending in .jar. Either
		               // successful start exits at once.
		               if(f.launchAppExe(appname) == true)
		               {		            	   
		            	   System.exit(0);
		               }else if(f.launchAppJar() == true){
		            	   System.exit(0);
		               }else{
		            	   JOptionPane.showMessageDialog(null, "Aucun launcher trouvé Impossible de lancer l'application automatiquement");
		               }
					} catch (Exception e) {
						 // Any failure of the patch, including a missing archive, shows its
						 // message here; done then exits the process.
						 JOptionPane.showMessageDialog(null, e.getMessage(),"Erreur lors de  mise à jour", JOptionPane.ERROR_MESSAGE);
					}			      
	       	      return null;
	            }
			 // Runs after doInBackground returns, so the process also ends when no launcher was
			 // started or after an error dialog is closed.
			 protected void done() {
				 System.exit(0);
	        }
		 };
		 worker.execute();
	}   
	 
	public void runUpdate(String zipfile,String oldversiondir) throws Exception
	{
		// Only delegates; the worker catches whatever it throws.
		PatchCreator.ApplyPatch(zipfile, oldversiondir);
	}
	
	public UpdateFrame() {
		initComponents();
	}
	  
	/**
	 * Looks in the working directory for <app>Launcher.exe, then Launcher.exe, then <app> itself,
	 * starts the first that exists, and returns true only if the start succeeds. With a name from
	 * findapp such as XLauncher.exe, the first candidate is XLauncher.exeLauncher.exe, so
	 * Launcher.exe or XLauncher.exe is what usually starts.
	 */
	private boolean  launchAppExe(String app)
	{
		// A jar name returns false at once, leaving the start to launchAppJar.
		if((app != null) && (app.endsWith(".jar")) )
			return false;
		String apppath = System.getProperty("user.dir");
		File launcher = null;
		File applauncher = new File(apppath+"/"+app+"Launcher.exe");
		File defaultlauncher = new File(apppath+"/Launcher.exe");
		File appfile = new File(apppath+"/"+app);	
		if(applauncher.exists())
			launcher = applauncher;
		else if(defaultlauncher.exists())
			launcher = defaultlauncher;
		else if(appfile.exists())
			launcher = appfile;
		
		if(launcher!=null)
		{
			 try{
				 // The absolute path is wrapped in double quotes before being passed as the
				 // command.
				 ProcessBuilder  pb = new ProcessBuilder("\""+ launcher.getAbsoluteFile()+"\"");
				 pb.start();
				 return true;
			 }catch(Exception e){
				 JOptionPane.showMessageDialog(null, e.getMessage());
			 }catch(Error e){
				 JOptionPane.showMessageDialog(null, e.getMessage());
			 }
		}
		return false;
    }
	
	/**
	 * Starts Launcher.jar from the working directory with a 256 MB initial heap when that file
	 * exists, and returns true only if the process starts.
	 */
	private boolean  launchAppJar()
	{
		
		String apppath = System.getProperty("user.dir");
		String javahome = System.getProperty("java.home");
		System.out.println(javahome);
		File launcher = new File(apppath+"/"+"Launcher.jar");
	
		
		if(launcher.exists())
		{
			 try{
				 // "java" is found through the system path, since java.home is only printed above.
				 // The relative jar name resolves against the process's working directory, which
				 // is the directory checked above.
				 ProcessBuilder  pb = new ProcessBuilder("java","-Xms256M","-jar" ,"Launcher.jar");
				 pb.start();
				 return true;
			 }catch(Exception e){
				 JOptionPane.showMessageDialog(null, e.getMessage());
			 }catch(Error e){
				 JOptionPane.showMessageDialog(null, e.getMessage());
			 }
		}
		return false;
    }
	
	/**
	 * Tries a fixed list of launcher names in order in the working directory, ending with
	 * Launcher.exe and Launcher.jar. Returns the name of the first file that exists, or null when
	 * none does.
	 */
	private String findapp()
	{
		File launcher = new File("SComLauncher.exe");
		if(launcher.exists())
			return launcher.getName();
		launcher = new File("OptimaPrintLauncher.exe");
		if(launcher.exists())
			return launcher.getName();
		launcher = new File("SuperCoupeLauncher.exe");
		if(launcher.exists())
			return launcher.getName();
		launcher = new File("Launcher.exe");
		if(launcher.exists())
			return launcher.getName();
		launcher = new File("Launcher.jar");
		if(launcher.exists())
			return launcher.getName();
		return null;
	}
	/**
	 * Builds the window: a message label on row 0, the log text area scrolling across rows 1 to 4,
	 * and an indeterminate progress bar in the bottom bar.
	 */
	private void initComponents() {
		// JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
		dialogPane = new JPanel() {
			public Border getBorder() { return null; }
		};
		contentPanel = new JPanel();
		label1 = new JLabel();
		scrollPane1 = new JScrollPane();
		textArea1 = new JTextArea();
		buttonBar = new JPanel();
		progressBar1 = new JProgressBar();

		//======== this ========
		setTitle("Mise à jour Scom");
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== dialogPane ========
		{
			dialogPane.setBorder(new EmptyBorder(12, 12, 12, 12));
			dialogPane.setMinimumSize(new Dimension(249, 254));
			dialogPane.setPreferredSize(new Dimension(280, 254));
			dialogPane.setBorder(new CompoundBorder(
				new TitledBorder(new EmptyBorder(0, 0, 0, 0),
					"JFormDesigner Evaluation", TitledBorder.CENTER,
					TitledBorder.BOTTOM, new Font("Dialog", Font.BOLD, 12),
					Color.red), dialogPane.getBorder()));
			dialogPane. addPropertyChangeListener(new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent e){
					if("border".equals(e.getPropertyName()))throw new RuntimeException();}});
			dialogPane.setLayout(new BorderLayout());

			//======== contentPanel ========
			{
				contentPanel.setLayout(new TableLayout(new double[][] {
					{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL},
					{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL}}));
				((TableLayout)contentPanel.getLayout()).setHGap(7);
				((TableLayout)contentPanel.getLayout()).setVGap(7);

				//---- label1 ----
				label1.setText("Merci de patienter");
				contentPanel.add(label1, new TableLayoutConstraints(0, 0, 3, 0, TableLayout.FULL, TableLayout.FULL));

				//======== scrollPane1 ========
				{
					scrollPane1.setViewportView(textArea1);
				}
				// The last row is FILL, so the scroll pane takes all the height left under the
				// label.
				contentPanel.add(scrollPane1, new TableLayoutConstraints(0, 1, 3, 4, TableLayout.FULL, TableLayout.FULL));
			}
			dialogPane.add(contentPanel, BorderLayout.CENTER);

			//======== buttonBar ========
			{
				buttonBar.setBorder(new EmptyBorder(12, 0, 0, 0));
				buttonBar.setLayout(new TableLayout(new double[][] {
					{TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED},
					{TableLayout.PREFERRED}}));
				((TableLayout)buttonBar.getLayout()).setHGap(5);
				((TableLayout)buttonBar.getLayout()).setVGap(5);

				//---- progressBar1 ----
				progressBar1.setIndeterminate(true);
				buttonBar.add(progressBar1, new TableLayoutConstraints(0, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));
			}
			dialogPane.add(buttonBar, BorderLayout.SOUTH);
		}
		contentPane.add(dialogPane, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(getOwner());
		// JFormDesigner - End of component initialization  //GEN-END:initComponents
	}

	// JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
	private JPanel dialogPane;
	private JPanel contentPanel;
	private JLabel label1;
	private JScrollPane scrollPane1;
	/**
	 * The worker appends its start details and the success line to this log.
	 */
	private JTextArea textArea1;
	private JPanel buttonBar;
	/**
	 * The worker hides this bar once the patch succeeds.
	 */
	private JProgressBar progressBar1;
	// JFormDesigner - End of variables declaration  //GEN-END:variables
}
