/*
 * Holds the user's vCard and profile photo. load fetches a vCard from the server, the setters edit
 * it, and saveDetails sends it back as an IQ set. loadPhoto reads the PHOTOKEY field as a file
 * name under the Profile folder of cDataPath. It writes the avatar bytes there when the file is
 * missing and keeps a 38-pixel thumbnail under Profile/Small. setConnection with cUser true runs
 * load and then loadPhoto, in that order, because loadPhoto reads the freshly loaded card.
 */
package xmpp;

import SyteNia.GraphicsUtilities;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.packet.VCard;

public class MyInfo {
	private XMPPConnection connection = null;
	private VCard vcard;
	private BufferedImage photo;
	private BufferedImage maxPhoto;
	private String cDataPath;
	private String photoPath;

	public MyInfo(String cDataPath){
		this.cDataPath = cDataPath;
		vcard =	new VCard();
	}
	public void setXMPPConnection(XMPPConnection connection){
		this.connection = connection;
	}
	public void setConnection(XMPPConnection con,boolean cUser){
		connection = con;
		if(cUser){
			load("",false);
			loadPhoto();
		}
	}
	public MyInfo(XMPPConnection con){
		connection = con;
		vcard =	new VCard();
	}
	/**
	 * With filter set, the card is restricted to the listed fields before loading; an empty userId
	 * loads the connected user's own card, any other value loads that user's card. Errors are only
	 * printed.
	 */
	public void load(String userId,boolean filter){
		try{
			if(filter){
				ArrayList<String> list = new ArrayList<String>();
				list.add("EMAIL");
				list.add("HOSTNAME");
				list.add("USERNAME");
				list.add("GENDER");
				list.add("HOSTIP");
				list.add("MOBILE_PHONE");
				vcard.setFilter(list);
			}
			if(userId.equals("")){
				vcard.load(connection);
			}else{
				vcard.load(connection,userId);
			}
		 }catch(Exception e){
			e.printStackTrace();
		 }
	}
	public void sendUserPhoto(){
		vcard.setAvatar("","");
		saveDetails();
	}
	public void sendUserPhoto(byte[] photo){
		vcard.setAvatar(photo);
		saveDetails();
	}
	public void saveDetails(){
		try{
			// The type is set to SET on every save, so the same VCard object that load fills can
			// be sent back as an update.
			vcard.setType(IQ.Type.SET);
			vcard.save(connection);
		  }catch(Exception e){
			e.printStackTrace();
		  }
	}
	public Image resize(BufferedImage img) {
		// Scales to fit a 38 by 38 box while keeping the aspect ratio: a 100x50 image gives scaleW
		// 0.38 and scaleH 0.76, so 0.38 is used and the result is 38x19.
		double scaleW = 38.0/img.getWidth(null);
		double scaleH = 38.0/img.getHeight(null);
		double scale = (scaleW < scaleH) ? scaleW : scaleH;
		int width = (int)(img.getWidth(null)*scale);
		int height = (int)(img.getHeight(null)*scale);
    	return img.getScaledInstance(width,height,Image.SCALE_SMOOTH);
	}
	public void loadPhoto(){
		String fname = vcard.getField("PHOTOKEY");
		// Both outputs are reset first, so a missing key or a rejected name leaves photo null and
		// photoPath empty.
		photo = null;
		photoPath = "";
		if(fname != null){
			// The key comes from the server, so the name must resolve inside both Profile and
			// Profile/Small; a name such as ../x fails the check and returns early.
			if(!isInFolder(cDataPath+File.separator+"Profile",fname) || !isInFolder(cDataPath+File.separator+"Profile"+File.separator+"Small",fname)){
				return;
			}
			photoPath = cDataPath+File.separator+"Profile"+File.separator+fname;
			File f = new File(photoPath);
			// When the full-size file is absent, it is written from the avatar bytes and read
			// back. The image is then drawn scaled into an ARGB image, and that thumbnail is
			// stored as PNG under Small with the same name.
			if(!f.exists()) {
				byte[] imgs = vcard.getAvatar();
				if(imgs != null){
					FileOutputStream fos = null;
					try{
						fos = new FileOutputStream(f);
						fos.write(imgs);
					   }catch(Exception e){
						e.printStackTrace();
					}finally{
						if(fos != null)
						try{
							fos.close();
						   }catch(Exception e){}
						}
					try{
						BufferedImage bImage = ImageIO.read(new File(photoPath));
						maxPhoto = GraphicsUtilities.toCompatibleImage(bImage);
						Image image = resize(bImage);
						BufferedImage buffered = new BufferedImage(image.getWidth(null),image.getHeight(null),BufferedImage.TYPE_INT_ARGB);
						Graphics2D bGr = buffered.createGraphics();
						bGr.drawImage(image,0,0,null);
						bGr.dispose();
						photo = GraphicsUtilities.toCompatibleImage(buffered);
						File file = new File(cDataPath+File.separator+"Profile"+File.separator+"Small");
						file.mkdir();
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						ImageIO.write(buffered,"png",baos);
						baos.flush();
						byte[] bytes = baos.toByteArray();
						baos.close();
						File outputfile = new File(cDataPath+File.separator+"Profile"+File.separator+"Small"+File.separator+fname);
						FileOutputStream outStream = new FileOutputStream(outputfile);
						outStream.write(bytes);
						outStream.close();
					  }catch(Exception e){
						e.printStackTrace();
					}
				}else{
					photo = null;
				}
			}else{
				// The full-size file exists, so the thumbnail is expected under Small as well;
				// each read has its own catch, so a failure of one still leaves the other image
				// set.
				try{
					BufferedImage bImage = ImageIO.read(new File(photoPath));
					maxPhoto = GraphicsUtilities.toCompatibleImage(bImage);
				   }catch(Exception e){
					e.printStackTrace();
				}
				try{
					BufferedImage bImage = ImageIO.read(new File(cDataPath+File.separator+"Profile"+File.separator+"Small"+File.separator+fname));
					photo = GraphicsUtilities.toCompatibleImage(bImage);
				   }catch(Exception e){
					e.printStackTrace();
				}
			}
			// photoPath ends on the thumbnail, so getPhotoDetails returns the small file's path
			// followed by the small image.
			photoPath = cDataPath+File.separator+"Profile"+File.separator+"Small"+File.separator+fname;
		}
	}
	private static boolean isInFolder(String folder,String name){
		try{
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder+File.separator+name).getCanonicalPath();
			// The trailing separator stops a sibling such as Profile2/x from passing as inside
			// Profile just because its path starts with the same text.
			return target.startsWith(base.endsWith(File.separator) ? base : base+File.separator);
		   }catch(IOException e){
			return false;
		}
	}
	public BufferedImage getMaxPhoto(){
		return maxPhoto;
	}
	public List getPhotoDetails(){
		List photoDetails = new ArrayList();
		photoDetails.add(photoPath);
		photoDetails.add(photo);
		return photoDetails;
	}
	public String getHostIp(){
		return vcard.getHostIp();
	}
	public void setHostIp(String hostIp){
		vcard.setHostIp(hostIp);
	}
	public String getHostName(){
		return vcard.getHostName();
	}
	public void setHostName(String hostName){
		vcard.setHostName(hostName);
	}
	public String getUserName(){
		return vcard.getUserName();
	}
	public void setUserName(String userName){
		vcard.setUserName(userName);
	}
	public String getGender(){
		return vcard.getGender();
	}
	public void setGender(String gender){
		vcard.setGender(gender);
	}
	public String getName(){
		return vcard.getNickName();
	}
	public String getJabberId(){
		return vcard.getJabberId();
	}
	public String getEMail(){
		return vcard.getEmail();
	}
	public String getMobile(){
		return vcard.getMobile();
	}
	public void setEMail(String email){
		vcard.setEmail(email);
	} 
	public void setMobile(String phone){
		vcard.setMobile(phone);
	}
}
