/*
 * Holds the application's shared constants: its name and version labels, the helper library jar
 * names, web and update addresses, preference keys, file and folder names used when exporting
 * results, and the element names of the export XML. Every field is static final, so the class
 * holds no changing state. Its one method maps a multi-scale calculation type from Calcul to the
 * file name stem for that type's output.
 */
package src.util;

import src.model.Calcul;

public class Variables {

	public static final String APP_NAME = "MHM";
	public static final String APP_VERSION = "2";
	/**
	 * Unlike APP_VERSION, this label starts with a space, so appending it straight after APP_NAME
	 * gives a separated label with no extra concatenation.
	 */
	public static final String APP_VERSION_SHORT = " 2.1";

	public static final String LIB_JAI_CODEC 					= "jai_codec.jar";
	public static final String LIB_JAI_CORE 						= "jai_core.jar";
	public static final String LIB_JCOMMON 						= "jcommon-1.0.8.jar";
	public static final String LIB_JFREECHART 					= "jfreechart-1.0.4.jar";
	public static final String LIB_JH 								= "jh.jar";
	public static final String LIB_JHALL 							= "jhall.jar";
	public static final String LIB_JSEARCH 						= "jsearch.jar";
	public static final String LIB_MHM_HELP_EN					= "MHM_Help_en.jar";
	public static final String LIB_MHM_HELP_FR 					= "MHM_Help_fr.jar";
	
	/**
	 * Typed as double, so any arithmetic done with it runs in floating point even when the other
	 * operand is an int.
	 */
	public static final double 		VALEUR_ARRONDI 					= 10000;
	  
	/**
	 * Lists the nine jar constants above in declaration order. The trailing comma is allowed by
	 * Java's array initializer and adds no element. Only the array reference is final, so any code
	 * holding it can still overwrite its entries.
	 */
	public static final String[] 	LIST_LIB 		= { 
																								LIB_JAI_CODEC, 
																								LIB_JAI_CORE,
																								LIB_JCOMMON, 
																								LIB_JFREECHART, 
																								LIB_JH, 
																								LIB_JHALL, 
																								LIB_JSEARCH, 
																								LIB_MHM_HELP_EN,
																								LIB_MHM_HELP_FR,
																							};

	public static final String 		WEB_SITE 							= "http://mhm-home.example/index.php?page=mhm";
	
	public static final String 		UPDATING_LINK 						= "http://mhm-updates.example/softs/MHM/";

	/**
	 * Its value is UPDATING_LINK followed by "version.xml", but it is written out in full.
	 * Changing the base address therefore does not move this one, and the two must be edited
	 * together.
	 */
	public static final String 		APP_UPDATE_XML_PATH			= "http://mhm-updates.example/softs/MHM/version.xml";

	/**
	 * Keys under which user preferences are stored and looked up. Changing a key makes values
	 * saved under the old key unreachable.
	 */
	public static final String 		KEY_PROPERTIE_WELCOME 	= "Welcome";
	public static final String 		KEY_PROPERTIE_EXPORT_DIRECTORY = "ExportDirectory";
  
	public static final String FLAG = "xyx";
    
	/**
	 * Name of the XML file whose elements use the XML_ constants declared further down.
	 */
	public static final String 		FILE_XML_EXPORT 					= "export.xml";

	public static final String 		NAME_FILE_LARGE_NEUTRAL_MODEL_RASTER 				= "largeModelRaster";
	public static final String 		NAME_FILE_SMALL_NEUTRAL_MODEL_RASTER 				= "smallModelRaster";
	public static final String 		NAME_FILE_LARGE_NEUTRAL_MODEL_CATEGORIAL 		= "largeModelCategorial";
	public static final String 		NAME_FILE_SMALL_NEUTRAL_MODEL_CATEGORIAL 		= "smallModelCategorial";
  public static final String 		NAME_FILE_SAVE_ASCII_MONO_SCALE 							= "AsciiMono";
	public static final String 		NAME_FILE_SAVE_BINAIRE_MONO_SCALE 								= "BinaireMono";
	public static final String 		NAME_FILE_SAVE_ASCII_MULTI_SCALE_MULTI 						= "AsciiMulti";
	public static final String 		NAME_FILE_SAVE_BINAIRE_MULTI_SCALE_MULTI 					= "BinaireMulti";
	public static final String 		NAME_FILE_SAVE_ASCII_MULTI_SCALE_LOG_MULTI 					= "AsciiMultiLog";
	public static final String 		NAME_FILE_SAVE_BINAIRE_MULTI_SCALE_LOG_MULTI 				= "BinaireMultiLog";
	public static final String 		NAME_FILE_SAVE_ASCII_MULTI_SCALE_AVERAGE 								= "AsciiMultiAverage";
	public static final String 		NAME_FILE_SAVE_BINAIRE_MULTI_SCALE_AVERAGE 					= "BinaireMultiAverage";
	public static final String 		NAME_FILE_SAVE_ASCII_MONO_SCALE_DOUBLE_COEUR 			= "AsciiMonoDoubleCoeur";
	public static final String 		NAME_FILE_SAVE_BINAIRE_MONO_SCALE_DOUBLE_COEUR 	= "BinaireMonoDoubleCoeur";
	public static final String 		NAME_FILE_GRAY_SCALE 															= "GrayScale";
	public static final String 		NAME_FILE_MONO_SCALE 															= "mono";
	public static final String 		NAME_FILE_SCALE 																	= "small";
	public static final String 		NAME_FILE_MONO_SCALE_SAME_SCALE 									= "monoEtalee";
	/**
	 * These three stems are the ones getNameFileTypeFromTypeMulti returns for the multi-scale
	 * calculation types.
	 */
	public static final String 		NAME_FILE_LOG_PROD 																= "multiLogProd";
	public static final String 		NAME_FILE_PROD 																		= "multiProd";
	public static final String 		NAME_FILE_AVERAGE 																= "multiAverage";
	public static final String 		NAME_FILE_TOR 																		= "tor";
	
  /**
   * Folder names for the export tree. EXPORT_FOLDER_MONO_SCALES_NOT_SAME_SCALE_WB,
   * EXPORT_FOLDER_MONO_SCALES_SAME_SCALE_WB and EXPORT_FOLDER_MULTI_SCALES_WB all equal "wb". They
   * only stay apart when each sits under a different parent folder.
   */
  public static final String 		EXPORT_FOLDER_CALCULATIONS 												= "calculations";
	public static final String 		EXPORT_FOLDER_NEUTRAL_MODEL 													= "neutralModels";
	public static final String 		EXPORT_FOLDER_RASTER 																	= "rasters";
	public static final String 		EXPORT_FOLDER_CATEGORIAL 															= "categorials";
	public static final String 		EXPORT_FOLDER_MONO_SCALES 														= "monoScales";
	public static final String 		EXPORT_FOLDER_MONO_SCALES_NOT_SAME_SCALE 							= "monoScalesNotSameScale";
	public static final String 		EXPORT_FOLDER_MONO_SCALES_NOT_SAME_SCALE_WB 					= "wb";
	public static final String 		EXPORT_FOLDER_MONO_SCALES_SAME_SCALE 									= "monoScalesSameScale";
	public static final String 		EXPORT_FOLDER_MONO_SCALES_SAME_SCALE_WB 							= "wb";
	public static final String 		EXPORT_FOLDER_MONO_SCALES_ASCII 											= "monoScalesAscii";
	public static final String 		EXPORT_FOLDER_MONO_SCALES_BINAIRE 										= "monoScalesBinaire";
	public static final String 		EXPORT_FOLDER_MULTI_SCALES 														= "multiScales";
	public static final String 		EXPORT_FOLDER_MULTI_SCALES_WB 												= "wb";


	/**
	 * XML element names for the export file. Several groups share a value: widthReal and
	 * heightReal appear for rasters, categorials, multi scales and mono scales, and maxEthero and
	 * minEthero for both scale kinds. A reader therefore has to tell them apart by the enclosing
	 * node.
	 */
	public static final String 		XML_ENSEMBLE_CALCULS_NODE = "ensembleCalculs";
	public static final String 		XML_ENSEMBLE_CALCULS_NAME = "ensembleCalculsName";


	public static final String 		XML_ELEMENT_RASTER_NODE = "raster";
	public static final String 		XML_ELEMENT_RASTER_NAME = "rasterName";
	public static final String 		XML_ELEMENT_RASTER_NUM = "rasterNum";
	public static final String 		XML_ELEMENT_RASTER_WIDTH_REAL = "widthReal";
	public static final String 		XML_ELEMENT_RASTER_HEIGHT_REAL = "heightReal";

	public static final String 		XML_ELEMENT_CATEGORIAL_NODE = "categorial";
	public static final String 		XML_ELEMENT_CATEGORIAL_NAME = "categorialName";
	public static final String 		XML_ELEMENT_CATEGORIAL_NUM = "categorialNum";
	public static final String 		XML_ELEMENT_CATEGORIAL_NB_CENTERS = "categorialNbCenters";
	public static final String 		XML_ELEMENT_CATEGORIAL_WIDTH_REAL = "widthReal";
	public static final String 		XML_ELEMENT_CATEGORIAL_HEIGHT_REAL = "heightReal";


	public static final String 		XML_CALCULATION_NODE = "calculation";
	public static final String 		XML_CALCULATION_NAME = "calculationName";
	public static final String 		XML_CALCULATION_FACTOR = "calculationFactor";
	public static final String 		XML_CALCULATION_BORDER_EFFECT = "borderEffect";
	public static final String 		XML_CALCULATION_WINDOW_MIN = "windowMin";
	public static final String 		XML_CALCULATION_WINDOW_MAX = "windowMax";
	public static final String 		XML_CALCULATION_WINDOW_STEP = "windowStep";
	public static final String 		XML_CALCULATION_NB_COLORS = "nbColor";
	public static final String 		XML_CALCULATION_MASK = "mask";
	public static final String 		XML_CALCULATION_INDEX_DENSITY = "indexDensity";
	public static final String 		XML_CALCULATION_TYPE_NEUTRAL_MODELS = "typeNeutralModels";
	public static final String 		XML_CALCULATION_NB_NEUTRAL_MODELS = "nbNeutralModels";
	public static final String 		XML_CALCULATION_NB_CENTER_CATEGORIALS = "nbCenterCategorials";
	public static final String 		XML_CALCULATION_DEFAULT_COLOR = "defaultColor";
	/**
	 * These strings differ from the maxEthero and minEthero names used by the scale nodes.
	 * Calculation nodes and scale nodes therefore store these bounds under different names.
	 */
	public static final String 		XML_CALCULATION_MAX_ETHERO = "maxetheroetalage";
	public static final String 		XML_CALCULATION_MIN_ETHERO = "metheroetalage";
		
	public static final String 		XML_MULTI_SCALE_NODE = "multiScale";
	public static final String 		XML_MULTI_SCALE_NAME = "multiScaleName";
	public static final String 		XML_MULTI_SCALE_ASCII = "multiScaleAscii";
	public static final String 		XML_MULTI_SCALE_MAX_ETHERO = "maxEthero";
	public static final String 		XML_MULTI_SCALE_MIN_ETHERO = "minEthero";
	public static final String 		XML_MULTI_SCALE_WIDTH_REAL = "widthReal";
	public static final String 		XML_MULTI_SCALE_HEIGHT_REAL = "heightReal";
	public static final String 		XML_MULTI_SCALE_TYPE = "multiScaleType";
	public static final String 		XML_MULTI_SCALE_MOYENNE = "multiMoyenne";
	public static final String 		XML_MULTI_SCALE_ECART_TYPE = "multiEcartType";
	

	public static final String 		XML_MONO_SCALE_NODE = "monoScale";
	public static final String 		XML_MONO_SCALE_NAME = "monoScaleName";
	public static final String 		XML_MONO_SCALE_SAME_SCALE_NAME = "monoScaleSameScaleName";
	public static final String 		XML_MONO_SCALE_ASCII = "monoScaleAscii";
	public static final String 		XML_MONO_SCALE_AVERAGE = "monoScaleAverage";
	public static final String 		XML_MONO_SCALE_ERROR = "monoScaleError";
	public static final String 		XML_MONO_SCALE_ECART_TYPE = "monoScaleEcartType";
	public static final String 		XML_MONO_SCALE_SCALE = "monoScaleScale";
	public static final String 		XML_MONO_SCALE_MAX_ETHERO = "maxEthero";
	public static final String 		XML_MONO_SCALE_MIN_ETHERO = "minEthero";
	public static final String 		XML_MONO_SCALE_WIDTH_REAL = "widthReal";
	public static final String 		XML_MONO_SCALE_HEIGHT_REAL = "heightReal";
	
	/**
	 * Declared float, so expressions that mix it with ints are evaluated in floating point.
	 */
	public static final float 		IMAGE_SMALL_SIZE = 100.0f;
	/**
	 * Includes the leading dot, so it is appended directly to a file name stem such as
	 * NAME_FILE_SAVE_ASCII_MONO_SCALE.
	 */
	public static final String 		EXTENSION_FILE_ASCII = ".txt";
	public static final String 		TYPE_STANDARD = "STANDARD";
	

 
	/**
	 * Compares the given type against three Calcul constants in turn and returns the first
	 * matching stem. For example, Calcul.TYPE_MULTI_MOYENNE yields "multiAverage" and
	 * Calcul.TYPE_MULTI_MULTIPLICATION_LOG yields "multiLogProd". The call is made on the
	 * argument, so a null type throws a NullPointerException. Any other string falls through to a
	 * null result, which callers must check before building a path from it.
	 */
	public static String getNameFileTypeFromTypeMulti(String type) {
		if(type.equals(Calcul.TYPE_MULTI_MOYENNE)) {
			return NAME_FILE_AVERAGE;
		} else if(type.equals(Calcul.TYPE_MULTI_MULTIPLICATION)) {
			return NAME_FILE_PROD;
		} else if(type.equals(Calcul.TYPE_MULTI_MULTIPLICATION_LOG)) {
			return NAME_FILE_LOG_PROD;
		}
		return null;
	}

}
