/*
 * Builds a DetuVr configuration in memory and checks that a saved configuration's referenced files
 * exist on disk. The builder methods take the document through fixed steps: settings first, then
 * scenes, each scene getting attributes, preview, image and hotspots, with hotspot event and style
 * arguments stored as JSON strings. getNextSceneName derives a numeric name for a new scene from
 * the existing ones. checkAllFileExist parses an XML file with a shared Persister, then checkScene
 * collects every path a scene names and checkFile tests each one against the XML file's directory.
 */
package com.lanlevan.module.panoplayer.config.DetuVR;

import com.lanlevan.module.panoplayer.config.DetuVR.enitity.HotSpotEventArg;
import com.lanlevan.module.panoplayer.config.DetuVR.enitity.HotSpotStyleArg;
import com.lanlevan.module.panoplayer.config.DetuVR.enitity.Hotspot;
import com.lanlevan.module.panoplayer.config.DetuVR.enitity.Image;
import com.lanlevan.module.panoplayer.config.DetuVR.enitity.Preview;
import com.lanlevan.module.panoplayer.config.DetuVR.enitity.Scene;
import com.lanlevan.module.panoplayer.config.DetuVR.enitity.Scenes;
import com.lanlevan.module.panoplayer.config.DetuVR.enitity.Settings;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.core.Persister;

public class RoamUtils {
	
	/**
	 * the first step to create the xml file
	 */
	public static void detuVrStep1AddSettingElement(DetuVr detuVr, int init, DetuVr.DetuVrViewMode initMode, boolean enablevr, String title){
		// A null document is ignored without error; a call on a non-null one replaces any earlier
		// settings.
		if(detuVr!=null){
			Settings sett = new Settings();
			sett.setInit(String.valueOf(init));
			sett.setInitMode(DetuVr.DetuVrViewMode.getStringByViewMode(initMode));
			sett.setEnableVr(enablevr);
			sett.setTitle(title);
			
			detuVr.settings = sett;
		}
	}
	
	/**
	 * the second step to create the xml file
	 */
	public static void detuVrStep2AddScenesElement(DetuVr detuVr, Scene scene){
		if(detuVr!=null){
			if(detuVr.scenes == null){
				detuVr.scenes = new ArrayList<Scene>();
			}
			
			// A fresh list iterator sits at index 0, so each scene is inserted at the front:
			// adding A then B gives [B, A].
			detuVr.scenes.listIterator().add(scene);
		}
		
	}

	/**
	 * the first step to create the Scene element's attributes 
	 */
	public static void sceneStep1FillAttributes(Scene scene, int name, String title, String thumburl){
		if(scene!=null){
			// The name is kept as a decimal string, which getNextSceneName later parses back with
			// Integer.parseInt.
			scene.setName(String.valueOf(name));
			
			scene.setTitle(title);
			scene.setThumburl(thumburl);
		}
	}

	/**
	 * the second step to create the Scene element's attributes 
	 */
	public static void sceneStep2AddPreViewElement(Scene scene,String previewUrl){
		if(scene!=null){
			Preview preview = new Preview();
			preview.setUrl(previewUrl);
			
			scene.setPreview(preview);
		}
	}
	
	/**
	 * the third step to create the Scene element's attributes 
	 */
	public static void sceneStep3AddImageElement(Scene scene ,Image.ImageType imageType, String imageUrl){
		if(scene!=null){
			Image image = new Image();
			image.setType(Image.ImageType.getStringByImageType(imageType));
			image.setUrl(imageUrl);
			
			scene.setImage(image);
		}
	}
	
	/**
	 * the fourth step to create the Scene element's attributes 
	 */
	public static void sceneStep4AddViewElement(){
	}
	
	/**
	 * the fifth step to create the Scene element's attributes 
	 */
	public static void sceneStep5AddHotSpotElement(Scene scene,float alpha,int scale,
			String hotspotName,float ath,float atv,Hotspot.HotSpotEventType eventtype,String hsea_linkedscene, 
			Hotspot.HotSpotStyle hsstyle, String hssa_normal, String hssa_hover,
			int hssa_width, int hssa_height, int hssa_alpha){
		
		if(scene!=null){
			// The hotspot list is created on first use, so every hotspot is appended to the same
			// list in call order.
			if(scene.getHotspot()==null){
				scene.setHotspot(new ArrayList<Hotspot>());
			}
			
			// The int scale is widened to the float parameter of createHotSpot.
			Hotspot hsNewOne= createHotSpot(alpha, scale, hotspotName, ath, atv, eventtype, hsea_linkedscene, hsstyle, hssa_normal, 
					hssa_hover, hssa_width, hssa_height, hssa_alpha);
			
			scene.getHotspot().add(hsNewOne);
		}
		
	}
	
	public static  Hotspot createHotSpot(float alpha,float scale,
			String hotspotName,float ath,float atv, Hotspot.HotSpotEventType eventtype, String hsea_linkedscene,
			Hotspot.HotSpotStyle hsstyle, String hssa_normal, String hssa_hover, 
			int hssa_width, int hssa_height, int hssa_alpha){
		
		Hotspot hsNewOne = new Hotspot();
		
		hsNewOne.setAlpha(alpha);
		hsNewOne.setScale(scale);
		hsNewOne.setName(hotspotName);
		hsNewOne.setAth(ath);
		hsNewOne.setAtv(atv);
		//event type and its arg
		String eventTypeStr = Hotspot.HotSpotEventType.getStringValue(eventtype);
		hsNewOne.setEventtype(eventTypeStr);
		// The linked scene name is wrapped and stored in the hotspot as the JSON text from
		// getJson.
		HotSpotEventArg hotSpotEventArg = new HotSpotEventArg(hsea_linkedscene);
		hsNewOne.setEventarg(hotSpotEventArg.getJson());
		//style type and its arg
		String hssStyleStr = Hotspot.HotSpotStyle.getStringValue(hsstyle);
		hsNewOne.setStyle(hssStyleStr);
		// The style arguments are stored as JSON text; checkScene reads this text back with Gson
		// into HotSpotStyleArg, so both sides must agree on its fields.
		HotSpotStyleArg hotSpotStyleArg = new HotSpotStyleArg(hssa_normal,hssa_hover,hssa_width,hssa_height,hssa_alpha);
		hsNewOne.setStylearg(hotSpotStyleArg.getJson());
		
		return hsNewOne;
	}
	
	/**
	 * get the next scene's name from the scenes object
	 */
	public static int getNextSceneName(Scenes scenes){
		// Returns -1 for a null container; a name that is not a whole number makes parseInt throw.
		int result=-1;
		if(scenes!=null){
			int maxValue=-1;
			int sceneName;
			for(Scene tempScene : scenes.getSceneList()){
				sceneName=Integer.parseInt( tempScene.getName() );
				if( sceneName > maxValue ){
					maxValue=sceneName;
				}
			}
			// Example: names "0", "3", "1" give max 3 and a result of 4; an empty list leaves max
			// at -1 and returns -1.
			result=(maxValue==-1) ? maxValue : (maxValue+1) ;
		}
		
		return result;
	}
	
	/**
	 * One Persister is shared by every call to checkAllFileExist.
	 */
	static Persister persister;
	static{
		persister = new Persister();
	}
	public static boolean checkAllFileExist(String strXmlPath){
		boolean checkResult=true;
		
		// A null path or a path that is not an existing regular file fails at once.
		if( strXmlPath == null ){ checkResult=false; return checkResult; }
		
		File xmlFile=new File(strXmlPath);
		if(xmlFile.exists() && xmlFile.isFile()){ }else{ checkResult=false; return checkResult;}
		
		// Referenced files are looked up relative to the directory that holds the XML file.
		String rootPath=xmlFile.getParentFile().getAbsolutePath();
		// checkFile joins this root and each file name with no separator, so stored names must
		// begin with one, e.g. "/sdcard/tour" + "/thumb.jpg".
		rootPath = rootPath.endsWith(File.separator) ? rootPath.substring(0,rootPath.length()-1) : rootPath;
		
		DetuVr detuvrObject;
		
		try {
			// Any parse failure, and a missing scenes list that makes getScenes() null in the
			// loop, lands in the catch and yields false.
			detuvrObject = persister.read(DetuVr.class, xmlFile);
			for(Scene tempScene : detuvrObject.getScenes()){
				// Stops at the first scene with a missing file.
				if( checkScene(rootPath,tempScene) ){}else{checkResult=false; break;}
			}
		} catch (Exception e) { e.printStackTrace(); checkResult=false;	}
		
		
		
		return  checkResult;
	}
	
	
	private static Gson gson = new Gson();

	/**
	 * checks that every file referenced by the scene exists under rootPath
	 * @param rootPath without a trailing file separator
	 * @param tempScene a null scene fails the check
	 */
	private static boolean checkScene(String rootPath, Scene tempScene){
		boolean checkResult=true;
		if( tempScene != null ){
			List<String> pathList=new ArrayList<String>();
			
			// A null thumbnail is still added; checkFile treats null as nothing to check.
			pathList.add(tempScene.getThumburl());
			Preview preview=tempScene.getPreview();
			if(preview!=null){
				pathList.add(preview.getUrl());
			}
			Image image=tempScene.getImage();
			if(image!=null){
				Image.ImageType imageType = Image.ImageType.getImageTypeByStr(image.getType());
				switch (imageType) {
				case VIDEO:
				case SPHERE:
					pathList.add(image.getUrl());
					break;
				case CUBE:
					String urlFormat=image.getUrl();
					// The cube URL is a pattern with "_%s." standing for the face; "pano_%s.jpg"
					// yields pano_b, pano_d, pano_f, pano_l, pano_r and pano_u. A URL without
					// "_%s." is added six times unchanged.
					pathList.add(urlFormat.replace("_%s.", "_b."));
					pathList.add(urlFormat.replace("_%s.", "_d."));
					pathList.add(urlFormat.replace("_%s.", "_f."));
					pathList.add(urlFormat.replace("_%s.", "_l."));
					pathList.add(urlFormat.replace("_%s.", "_r."));
					pathList.add(urlFormat.replace("_%s.", "_u."));
					break;
				default:
					break;
				}
			}
			List<Hotspot> hotspotList=tempScene.getHotspot();
			if(hotspotList!=null){
				for(Hotspot tempHotspot: hotspotList){
					if(tempHotspot!=null){
						String styleArg=tempHotspot.getStylearg();
						if(styleArg!=null){
							// Reads back the JSON built by createHotSpot to reach its thumb and
							// tunnel file names.
							HotSpotStyleArg hotSpotStyleArg = gson.fromJson( styleArg, HotSpotStyleArg.class);
							pathList.add( hotSpotStyleArg.thumb );
							pathList.add( hotSpotStyleArg.tunnel );
						}
					}
				}
			}
			// The scene fails on the first path checkFile rejects.
			for(String temp: pathList){
				if(checkFile(rootPath, temp)){ }else{	checkResult=false;	break; }
			} 
		}else{ checkResult=false; }
		return checkResult;
	}

	private static boolean checkFile(String rootPath, String fileName) {
		boolean result = true;
		// Names that are null, empty or one character long after trimming, such as "/", are
		// skipped and count as present.
		if(fileName != null && fileName.trim().length() > 1){
			File file=new File(rootPath + fileName);
			if(file.exists() && file.isFile()){ }else{	result=false; }
		}
		return result;
	}
	
	
}
