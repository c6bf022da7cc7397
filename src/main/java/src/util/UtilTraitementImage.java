package src.util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.media.jai.Histogram;
import javax.media.jai.InterpolationNearest;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RasterFactory;
import javax.media.jai.TiledImage;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYErrorRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.function.LineFunction2D;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.statistics.Regression;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.data.xy.YIntervalSeries;
import org.jfree.data.xy.YIntervalSeriesCollection;

import src.calculations.Enregistrable;
import src.calculations.EnregistrerFile;
import src.calculations.EnregistrerFileAscii;
import src.calculations.triangulation.DelaunayTriangulation;
import src.calculations.triangulation.ImageTesselation;
import src.calculations.triangulation.Pnt;
import src.calculations.triangulation.Simplex;
import src.model.Calcul;
import src.model.ChartMHM;
import src.model.Image;
import src.model.ImageResultat;
import src.model.RasterMHM;
import src.util.extensions.FileExtensions;

/**
 *
 * <b>UtilTraitementImage</b> est une classe contenant diverses méthodes<br>
 * utilisées pour la création et la manipulation d'image ainsi que leur <br>
 * sauvegarde.<br>
 * <br>
 * <b> Définition couleur RVB :</b> <br>
 * La plus utilisée est le système RVB (rouge vert bleu) dit additif : Rouge<br>
 * + bleu + vert = blanc.Dans le domaine des écrans d'ordinateurs par exemple, <br>
 * l'addition des 3 composantes primaires R (255, 0, 0), V (0, 255, 0) et bleues <br>
 * (0, 0, 255) permet d'obtenir toutes les autres couleurs visibles <br>
 * (à ce titre, on utilise aussi la synthèse additive sur les écrans de télévision,<br>
 * téléphones portable etc...). <br>
 * </br>
 * <b> Les couleurs disponibles :</b><br>
 * </p>
 * <ul><li>niveaux de gris (mode niveau_gris) :<p>
 * <dl>
 * <dd><dl>
 * <dt>De 0 à 255, du blanc au noir.</dt>
 * </dl></dd>
 * </dl>
 * <li>Spectre (mode spectre) :<p>
 * <dl>
 * <dd><dl><dt>De 0 à 1020, du bleu au cyan au vert au jaune au rouge.
 * <br>
 * <br>
 * Chaque couleur est la combinaison d'un nombre compris entre 0 et 255 (à la manière du RVB à 256 niveaux).</br>
 * <br>La valeur 0 correspond au bleu versus 255 au cyan versus 510 au vert versus 765 au jaune et versus 1020 au rouge.
 *
 */
public class UtilTraitementImage {
	
	/**
	 * Mot ajouté à la suite du nom du mode de couleur pour signifier que
	 * l'étalement doit être fait sur l'image au lieu des valeurs minimales et maximales.
	 */
	public static final String SPREAD = " SPREAD";
	/**
	 * La valeur de background par défaut
	 */
	public static final double DEFAULT_BACKGROUND = -9999;
	/**
	 * Les valeurs de background acceptées
	 */
	public static final double[] AUTHORISED_BACKGROUND = {-9999, Double.NaN};
	/**
	 * Constante utilisée pour la couleur de background
	 */
	public static final int[] BACKGROUND_COLOR = {255,255,255};
	/**
	 * Le nombre de cases en X de l'histogramme
	 */
	public static final int NUM_BINS_HISTO = 100;
	
	public static final String TYPE_SPECTRUM = "colors blue, cyan, green, yellow, red";
	public static final int TYPE_SPECTRUM_MAX = 1020;
	public static final String TYPE_SPECTRUM_SPREAD = UtilTraitementImage.TYPE_SPECTRUM + UtilTraitementImage.SPREAD;
	
	public static final String TYPE_WYR = "colors white, yellow, red";
	public static final int TYPE_WYR_MAX = 510;
	public static final String TYPE_WYR_SPREAD = UtilTraitementImage.TYPE_WYR + UtilTraitementImage.SPREAD;
	
	public static final String TYPE_WB = "colors white to black";
	public static final int TYPE_WB_MAX = 255;
	public static final String TYPE_WB_SPREAD = UtilTraitementImage.TYPE_WB + UtilTraitementImage.SPREAD;
	
	public static final String[] TYPES = {UtilTraitementImage.TYPE_SPECTRUM,UtilTraitementImage.TYPE_WYR,UtilTraitementImage.TYPE_WB};
	public static final String[] TYPES_WITH_SPREAD = {UtilTraitementImage.TYPE_SPECTRUM, UtilTraitementImage.TYPE_SPECTRUM_SPREAD,
		UtilTraitementImage.TYPE_WB, UtilTraitementImage.TYPE_WB_SPREAD, UtilTraitementImage.TYPE_WYR, UtilTraitementImage.TYPE_WYR_SPREAD};
	

	/**
	 * permet de redimensionner une image en y appliquant un facteur d'échelle 
	 * en fonction d'une nouvelle taille donnée (celle du plus grand côté).<br>
	 * <br>
	 * Pour récupérer l'image redimensionnée il faut utiliser PlanarImage.getAsBufferedImage()
	 * @see PlanarImage
	 * @param image : L'image source à transformer.
	 * @param newSize : La taille de la nouvelle image 
	 * @return l'image mise à l'échelle
	 */
	public static PlanarImage createScale(PlanarImage image, float newSize){
		float scale = 0f;
		// The scale factor sets the longest side to newSize, and the aspect ratio is kept. A
		// 2000x1000 image with newSize 500 uses 0.25.
		if(image.getWidth()>image.getHeight()){
			scale = newSize/image.getWidth();
		}
		else{
			scale = newSize/image.getHeight();
		}

		ParameterBlock pb = new ParameterBlock();
		pb.addSource(image);
		// The x and y factors are followed by x and y translations of 0. Nearest-neighbour
		// interpolation keeps pixel values exact rather than blended.
		pb.add(scale);
		pb.add(scale);
		pb.add(0.0F);
		pb.add(0.0F);
		pb.add(new InterpolationNearest());

		return JAI.create("scale", pb, null);
	}
	/**
	 * Met l'image à l'échelle en fonction de la largeur de l'écran.<br>
	 * <br>
	 * L'image est enregistrée en TIFF dans un fichier temporaire du dossier<br> 
	 * temporaire de l'application, supprimé à la fermeture du programme.
	 * @param image L'image à mettre à l'echelle
	 * @return le fichier de l'image mise à l'échelle.
	 * <br>
	 * @see createTempScaleSmallFile
	 */
	public static File createTempScaleForScreenFile(PlanarImage image){
		File imageScaleFile = null;
		try {
			imageScaleFile = File.createTempFile("imageScreenScale", ".tif", UtilGeneral.getTempAppFolder());
			imageScaleFile.deleteOnExit();
			// The screen width is used as the target for the longest side, so a tall image is
			// scaled by its height against the screen width.
			float screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
			image = UtilTraitementImage.createScale(image, screenWidth);
			JAI.create("filestore", image, imageScaleFile.getAbsolutePath(), "TIFF");		
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imageScaleFile;
	}
	/**
	 * Crée l'image à l'échelle réduite, son plus grand côté mesurant 100 pixels.<br>
	 * <br>
	 * L'image est enregistrée en TIFF dans un fichier temporaire du dossier<br> 
	 * temporaire de l'application, supprimé à la fermeture du programme.
	 * @param image L'image à mettre à l'echelle
	 * @return le fichier de l'image mise à l'échelle.
	 * <br>
	 * @see createTempScaleForScreenFile
	 */
	public static File createTempScaleSmallFile(PlanarImage image){
		File imageScaleFile = null;
		try {
			imageScaleFile = File.createTempFile("imageSmallScale", ".tif", UtilGeneral.getTempAppFolder());
			imageScaleFile.deleteOnExit();
			image = UtilTraitementImage.createScale(image, Variables.IMAGE_SMALL_SIZE);
			JAI.create("filestore", image, imageScaleFile.getAbsolutePath(), "TIFF");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imageScaleFile;
	}

	/**
	 * Retourne l'histogramme d'une image.
	 * 
	 * <ul>
	 * <li>La fonction effectue l'histogrammme de l'image passée en paramètres.</li>
	 * </ul>
	 * 
	 * @param image image à laquelle on souhaite faire l'histogramme
	 * @return l'histogramme pour l'image donnée
	 */
	public static Histogram createHistogramme(PlanarImage image){

		ParameterBlock pb = new ParameterBlock();
		pb.addSource(image);
		// Null ROI, so every pixel counts. Sampling periods of 1 in x and y read each pixel once.
		pb.add(null);
		pb.add(1);
		pb.add(1);
		// 256 bins over 0 up to 256 exclusive on a single band, one bin per 8-bit value.
		pb.add(new int[] { 256 });
		pb.add(new double[] { 0 });
		pb.add(new double[] { 256 });

		PlanarImage temp = JAI.create("histogram", pb);
		return (Histogram) temp.getProperty("histogram");
	}

	/**
	 * Construit la série de données de l'histogramme d'une image raster (en densité).
	 * @param rasterMHM Raster de l'image à partir duquel generer l'histogramme
	 * @return La série de données pour l'histogramme, rangées dans une collection.
	 * @see Raster
	 */
	public static XYSeriesCollection createXYSeriesForHistogramDensite(RasterMHM rasterMHM) {
		Raster raster = rasterMHM.getRaster();
		int numBins = NUM_BINS_HISTO;
		double min = rasterMHM.getMin();
		double max = rasterMHM.getMax();
		// Otherwise the range is split into NUM_BINS_HISTO equal bins.
		double deltaInterBin = (max - min) / (double)numBins;
		// If min and max are both whole numbers, each integer value gets its own bin of width 1.
		// For min 0 and max 255, that makes 256 bins.
		if (Math.floor(max) == max && Math.floor(min) == min){
			numBins = (int)(max - min) + 1;
			deltaInterBin = 1;
		}
		double[] tab = new double[numBins];

		HashMap<Integer, Integer> tmpMap = new HashMap<Integer, Integer>();
		for (int i=0; i<raster.getWidth(); i++){
			for (int j = 0; j < raster.getHeight(); j++){
				double sample = raster.getSampleDouble(i, j, 0);
				if (RasterMHM.valueIsNotBackground(sample, rasterMHM.getBackground())){
					// A sample equal to max would land at index numBins, so it is folded into the
					// last bin.
					int index = (int) ((sample - min) / deltaInterBin);
					if (index >= numBins){
						index = numBins-1;
					}
					if (tmpMap.containsKey(index)){
						int tmp = tmpMap.get(index);
						tmpMap.remove((Integer)index);
						tmpMap.put(index, tmp+1);
					}
					else{
						tmpMap.put(index, 1);
					}
				}
			}
		}

		double sum=0;
		for (int i = 0; i < numBins; i++){
			if (tmpMap.containsKey(i)){
				tab[i] = tmpMap.get(i);
			}
			else{
				tab[i] =0;
			}
			sum+=tab[i];
		}

		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.setIntervalWidth(deltaInterBin);
		// Sorted, and duplicate x values are rejected. Distinct bin indices never produce
		// duplicates.
		XYSeries serie = new XYSeries("X", true, false);
		for(int i=0;i<tab.length;i++){
			// Each bin is placed at its lower edge, and its height is its share of all
			// non-background samples in percent. If every sample is background, sum is 0 and the
			// heights become NaN.
			serie.add((i*deltaInterBin)+min, (100*(tab[i]/sum)));
		}
		dataset.addSeries(serie);
		return dataset;
	}

	/**
	 * Construit l'image et l'histogramme associée en densité à partir d'un Raster donné en entrée.
	 * 
	 * @param raster Le raster servant de source pour l'image
	 * @return L'histogramme au format ChartMHM associé à l'image et passé un chart MHM
	 * @see ChartMHM
	 */
	public static ChartMHM createHistogramDensiteImageRaster(RasterMHM raster){
		XYSeriesCollection series = UtilTraitementImage.createXYSeriesForHistogramDensite(raster);
		double[] ret = getMeanAndStdDev(raster);
		return new ChartMHM(UtilTraitementImage.createHistogram(series, raster.getMin(), raster.getMax()), ret[0], ret[1]);
	}
	
	/**
	 * Obtenir la moyenne et l'écart-type d'une image à partir de son Raster associé
	 * 
	 * @param rasterMHM L'image raster dont on souhaite conaître les valeurs
	 * @return La moyenne et l'écart-type de l'image <b>rasterMHM</b>, dans un tableau de double.<br>
	 * ret[0] : la moyenne<br>
	 * ret[1] : l'écart-type
	 * 
	 */
	private static double[] getMeanAndStdDev(RasterMHM rasterMHM){
		double[] ret = new double[2];
		double sum = 0;
		double sumSq = 0;
		int counter = 0;
		for (int i=0; i<rasterMHM.getRaster().getWidth(); i++){
			for (int j = 0; j < rasterMHM.getRaster().getHeight(); j++){
				double sample = rasterMHM.getRaster().getSampleDouble(i, j, 0);
				if (RasterMHM.valueIsNotBackground(sample, rasterMHM.getBackground())){
					sum += sample;
					sumSq += (sample*sample);
					counter++;
				}
			}
		}
		ret[0] = sum/counter;
		// The standard deviation comes from E[x^2] - E[x]^2. abs keeps small negative rounding
		// results from reaching sqrt. With no non-background sample, counter is 0 and both values
		// are NaN.
		ret[1] = Math.sqrt(Math.abs((ret[0]*ret[0])-sumSq/counter));
		return ret;
	}
	
	/**
	 * Construit le chart associé à l'histogramme d'une image à partir de sa série de données.
	 * @param dataset Les données de l'histogramme
	 * @param min La valeur minimale de l'image
	 * @param max La valeur maximale de l'image
	 * @return Le graphique sous forme d'histogramme
	 */
	public static JFreeChart createHistogram(XYSeriesCollection dataset, double min, double max) {
		final JFreeChart chart = ChartFactory.createHistogram(
				"Image color percentages", 
				"Pixel values", 
				"%", 
				dataset,
				PlotOrientation.VERTICAL, 
				false, 
				false, 
				false);

		final XYPlot plot = (XYPlot) chart.getPlot();
		plot.getDomainAxis().setAutoRange(true);
		DecimalFormat formatter = null;
		// For a range under 1, ticks are forced to 8% of the range and shown in scientific
		// notation. For the range 0..0.5, a tick falls every 0.04.
		if (max - min < 1){
			formatter = new DecimalFormat("0.#E0");
			TickUnits tu = new TickUnits();
			double space = (max - min) * 8 / 100;
			tu.add(new NumberTickUnit(space, formatter));
			plot.getDomainAxis(0).setStandardTickUnits(tu);
		}

		return chart;
	}

	
	/**
	 * 
	 * Renvoie une série de données sous forme d'image au format JAI TiledImage et en RGB,
	 * accompagnée de son échelle de couleurs.
	 * 
	 * @param file : L'enregistable contenant les valeurs de l'image à réenregistrer
	 * @param width: La largeur de l'image 
	 * @param height: La hauteur de l'image
	 * @param nbCouleurs : type de l'échelle de couleurs
	 * @param densMin : La densité minimale souhaitée dans l'image finale
	 * @param densMax : La densité maximale souhaitée dans l'image finale
	 * @param modeCouleur : Mode de colorisation choisi
	 * @param background : Valeur d'absence de données à ignorer
	 * @see ImageResultat
	 */
	public static TiledImage createRGBImageWithEchelle(Enregistrable file, int width, int height,
			int nbCouleurs, double densMin, double densMax, String modeCouleur, Double background) {


		PlanarImage echelle = UtilTraitementImage.createEchelle(modeCouleur, background);
		// The scale is resized so that its longest side matches the image height. Being tall and
		// narrow, it then has exactly height rows, and these are consumed one per output row.
		echelle = UtilTraitementImage.createScale(echelle, height);

		O.out("echelle créée"+file.getFile().getAbsolutePath());
		// Each output row is the data image, a 10-pixel gap, the scale image, then 40 pixels kept
		// for the tick labels drawn at the end.
		int newwidth = width + 10 + 40 + echelle.getWidth();
		byte[] data = new byte[newwidth * height * 3];
		int count = 0;
		int countEchelle = 0;
		int[] echelleTab = new int[echelle.getWidth() * echelle.getHeight() * 3];
		echelle.getData().getPixels(0,0,echelle.getWidth(),echelle.getHeight(),echelleTab);
		int x = 0;
		O.out("debut creatergb");
		
		// count walks the interleaved bytes, and count modulo the row length in bytes gives the
		// column region of the current pixel.
		while(count < data.length) {
			// Data pixels consume the Enregistrable sequentially, so it must deliver exactly
			// width*height values in row-major order.
			if(count%(newwidth*3) < width*3){
				double d = file.getDouble();

				int[] couleurs = UtilTraitementImage.couleurRVBEtalee(d, nbCouleurs, densMin, densMax, modeCouleur, background);
				// The colour triple is written in reverse order, blue first: the sample model keeps
				// band 0 (red) in the last byte of each pixel.
				data[count + 0] = (byte) couleurs[2];
				data[count + 1] = (byte) couleurs[1];
				data[count + 2] = (byte) couleurs[0];
				x++;
			}
			else if(count%(newwidth*3) >= (width + 10)*3
					&& count%(newwidth*3) < (width + 10 + echelle.getWidth())*3){
				// Scale pixels are copied band for band. countEchelle advances through echelleTab
				// continuously, because the scale columns follow one another row after row.
				data[count + 0] = (byte)echelleTab[countEchelle];
				data[count + 1] = (byte)echelleTab[countEchelle + 1];
				data[count + 2] = (byte)echelleTab[countEchelle + 2];
				countEchelle+=3;
			}
			else{
				// -1 is 255 as an unsigned byte, so the gap and the label margin come out white.
				data[count + 0] = -1;
				data[count + 1] = -1;
				data[count + 2] = -1;
			}
			count = count +3;
		}

		O.out("passe 3");
		DataBufferByte dbuffer = new DataBufferByte(data, newwidth * height * 3);

		SampleModel sampleModel = RasterFactory.createPixelInterleavedSampleModel(
				DataBuffer.TYPE_BYTE,
				newwidth, 
				height, 
				3);

		ColorModel colorModel = PlanarImage.createColorModel(sampleModel);

		Raster raster = RasterFactory.createWritableRaster(sampleModel,
				dbuffer,
				new Point(0, 0));

		TiledImage tiledImage = new TiledImage(0, 
				0, 
				newwidth, 
				height,
				0, 
				0, 
				sampleModel, 
				colorModel);

		tiledImage.setData(raster);

		Graphics2D gr = tiledImage.createGraphics();
		gr.setColor(Color.black);
		FontMetrics fm = gr.getFontMetrics();
		// The width of "0.000" is the text width the labels are aligned against. Labels are
		// right-aligned with one pixel of margin.
		int taille = fm.stringWidth("0.000");
		O.out("taille de 0.000"+taille + " " + ((int)(densMin*1000))/1000.0);
		// Values are truncated to 3 decimals with an int cast. For densMax 1.23456, the label
		// reads 1.234.
		gr.drawString(""+((int)(densMax*1000))/1000.0, tiledImage.getWidth()-(taille + 1), 11);
		gr.drawString(""+((int)(densMin*1000))/1000.0, tiledImage.getWidth()-(taille + 1), tiledImage.getHeight()-2);
		// The labels mark quarters of the range. This one is at three-quarters of the height,
		// which is the first quarter above densMin, so with densMin 0 and densMax 4 it reads 1.0.
		gr.drawString(""+(((int)(((densMax-densMin)/4)*1000))/ 1000.0 + ((int)(densMin*1000))/1000.0), tiledImage.getWidth()-(taille + 1), tiledImage.getHeight()/4*3);
		gr.drawString(""+((((int)(((densMax-densMin)/4)*1000*2)))/1000.0 + ((int)(densMin*1000))/1000.0), tiledImage.getWidth()-(taille + 1), tiledImage.getHeight()/2);
		gr.drawString(""+((((int)(((densMax-densMin)/4)*1000*3)))/1000.0 + ((int)(densMin*1000))/1000.0), tiledImage.getWidth()-(taille + 1), tiledImage.getHeight()/4);

		return tiledImage;
	}

	/**
	 * 
	 * Renvoie une serie de données sous forme d'image au format JAI TiledImage <br>
	 * sous forme de nuances de gris, accompagnée de son échelle.<br>
	 * 
	 * @param file : l'enregistable contenant les valeurs de l'image à réenregistrer
	 * @param width: La largeur de l'image 
	 * @param height: La hauteur de l'image
	 * @param nbCouleurs : type de l'échelle de couleurs
	 * @param densMin : La densité minimale souhaitée dans l'image finale
	 * @param densMax : La densité maximale souhaitée dans l'image finale
	 * @param modeCouleur : Mode de colorisation choisi
	 * @param background : Valeur d'absence de données à ignorer
	 * @see File
	 */
	public static TiledImage createGrayScaleImageWithEchelle(Enregistrable file, int width, int height, int nbCouleurs, double densMin, double densMax, String modeCouleur, Double background) {

		O.out("debut createGrayScaleImageWithEchelle");
		PlanarImage echelle = UtilTraitementImage.createEchelle(modeCouleur, background);
		echelle = UtilTraitementImage.createScale(echelle, height);

		O.out("5 createGrayScaleImageWithEchelle");
		
		int newwidth = width + 10 + 40 + echelle.getWidth();
		byte[] data = new byte[newwidth * height];
		int count = 0;
		int countEchelle = 0;
		int[] echelleTab = new int[echelle.getWidth() * echelle.getHeight() * 3];
		echelle.getData().getPixels(0,0,echelle.getWidth(),echelle.getHeight(),echelleTab);
		int x = 0;
		O.out("6 createGrayScaleImageWithEchelle");
		while (count < data.length) {
			// Same layout as the RGB version, with one byte per pixel.
			if(count%(newwidth*1) < width*1){
				double d = file.getDouble();
				int[] couleurs = UtilTraitementImage.couleurRVBEtalee(d, nbCouleurs, densMin, densMax, modeCouleur, background);
				// In white-to-black mode the three components are equal, so band 0 alone carries
				// the grey level.
				data[count] = (byte) couleurs[0];
				x++;
			}
			else if(count%(newwidth*1) >= (width + 10)*1
					&& count%(newwidth*1) < (width + 10 + echelle.getWidth())*1){
				// Only the first band of the RGB scale is copied. countEchelle still steps by 3 to
				// stay aligned with the RGB pixels.
				data[count] = (byte)echelleTab[countEchelle];
				countEchelle+=3;
			}
			else{
				data[count] = -1;
			}
			count = count +1;

		}
		TiledImage tiledImage = UtilTraitementImage.createNiveauGrisImage(data, newwidth, height);
		O.out("un createGrayScaleImageWithEchelle");
		Graphics2D gr = tiledImage.createGraphics();
		gr.setColor(Color.black);
		O.out("deux createGrayScaleImageWithEchelle");
		FontMetrics fm = gr.getFontMetrics();
		int taille = fm.stringWidth("0.000");
		O.out("taille de 0.000"+taille + " " + ((int)(densMin*1000))/1000.0);
		gr.drawString(""+((int)(densMax*1000))/1000.0, tiledImage.getWidth()-(taille + 1), 11);
		gr.drawString(""+((int)(densMin*1000))/1000.0, tiledImage.getWidth()-(taille + 1), tiledImage.getHeight()-2);
		gr.drawString(""+(((int)(((densMax-densMin)/4)*1000))/ 1000.0 + ((int)(densMin*1000))/1000.0), tiledImage.getWidth()-(taille + 1), tiledImage.getHeight()/4*3);
		gr.drawString(""+((((int)(((densMax-densMin)/4)*1000*2)))/1000.0 + ((int)(densMin*1000))/1000.0), tiledImage.getWidth()-(taille + 1), tiledImage.getHeight()/2);
		gr.drawString(""+((((int)(((densMax-densMin)/4)*1000*3)))/1000.0 + ((int)(densMin*1000))/1000.0), tiledImage.getWidth()-(taille + 1), tiledImage.getHeight()/4);
		O.out("fin createGrayScaleImageWithEchelle");
		return tiledImage;
	}

	/**
	 * Permet de créer l'image de l'échelle de couleurs d'un mode donné, en RGB.
	 * L'image est aussi enregistrée dans le fichier echelleb.tif du dossier temporaire de l'application.
	 * 
	 * @param modeCouleur : informe sur l'échelle de couleur utilisée.
	 * @param background : L'absence de données à ignorer
	 * @return L'image de l'échelle colorisée selon les paramètres voulus au format JAI TiledImage.
	 */
	public static TiledImage createEchelle(String modeCouleur, Double background) {

		int nbCouleurs = 0;
		int largeurBande = 50;
		int width = 50;
		// One row for each possible spectrum position from 0 to 1020. The white-to-black and
		// white-yellow-red modes narrow and shorten the band to match their own range.
		int height = TYPE_SPECTRUM_MAX + 1; // 1021
		if(modeCouleur.equals(UtilTraitementImage.TYPE_WB)){
			largeurBande = 12;
			width=12;
			height=UtilTraitementImage.TYPE_WB_MAX + 1; //256
		}
		else if(modeCouleur.equals(UtilTraitementImage.TYPE_WYR)){
			largeurBande = 12;
			width = 12;
			height = UtilTraitementImage.TYPE_WYR_MAX + 1; //511
		}
		byte[] data = new byte[width * height * 3];
		int count = 0;

		// Every byte starts at -1, which is 255 once read as unsigned. Rows that no distinct
		// colour reaches stay white.
		for(int i =0; i<data.length; i++){
			data[i]=-1;
		}


		int[] precedente = {-1,-1,-1};

		int cpt = 0;
		// une ligne par couleur distincte, de la densité maximale à la densité minimale
		for (double x = 1.000001 ; x > -0.000001; x = x - 0.0001) {

			int[] couleurs = UtilTraitementImage.couleurRVB(x, nbCouleurs, modeCouleur, background);

			// Only a change of colour writes a row. This keeps the row count at most height, even
			// though the loop runs far more often than that.
			if((couleurs[0] != precedente[0]) || (couleurs[1] != precedente[1]) || (couleurs[2] != precedente[2])){ 				

				for (int i = 0; i < largeurBande; i++) {
					data[count + 0] = (byte) couleurs[0];
					data[count + 1] = (byte) couleurs[1];
					data[count + 2] = (byte) couleurs[2];
					cpt++;
					count = count + 3;
				}
				// Skips the part of the row past the band. It is zero here because the band fills
				// the full width.
				count = count + ((width - largeurBande) * 3);
				precedente = couleurs;
			}
		}
		DataBufferByte dbuffer = new DataBufferByte(data, width * height * 3);

		SampleModel sampleModel = RasterFactory.createPixelInterleavedSampleModel(
				DataBuffer.TYPE_BYTE,
				width, 
				height, 
				3);

		ColorModel colorModel = PlanarImage.createColorModel(sampleModel);

		Raster raster = RasterFactory.createWritableRaster(sampleModel,
				dbuffer,
				new Point(0, 0));

		TiledImage tiledImage = new TiledImage(0, 
				0, 
				width, 
				height,
				0, 
				0, 
				sampleModel, 
				colorModel);

		tiledImage.setData(raster);

		// A copy of the scale is written to the same fixed file name on every call, so each call
		// overwrites the previous one.
		File echelleb = new File(UtilGeneral.getTempAppFolder(), "echelleb.tif");
		JAI.create("filestore", tiledImage,echelleb.getAbsolutePath(), "TIFF");

		return tiledImage;
	}

	/**
	 * Creer l'image correspondante au tableau de donnees en entree. <br>
	 * Les donnees doivent correspondre a une image en niveaux de gris.<br>
	 * 
	 * @param tab Le tableau d'entiers contenant les données à afficher pour l'image.
	 * @param width Valeur de la taille de la largeur de l'image
	 * @param height Valeur de la taille de la hauteur de l'image
	 * @return L'image sous forme JAI TiledImage correspondant aux données du tableau entré.
	 */
	public static TiledImage createNiveauGrisImage(int[] tab, int width, int height){
		return UtilTraitementImage.createNiveauGrisImage(UtilAlgo.convertArrayIntToArrayByte(tab), width, height);
	}

	/**
	 * 
	 * Creer l'image correspondante au tableau de donnees en entree. <br>
	 * Les donnees doivent correspondre a une image en niveaux de gris.<br>
	 * 
	 * @param data Le tableau d'octets contenant les données à afficher pour l'image.
	 * @param width Valeur de la taille de la largeur de l'image
	 * @param height Valeur de la taille de la hauteur de l'image
	 * @return L'image sous forme JAI TiledImage correspondant aux données du tableau entré.
	 */
	public static TiledImage createNiveauGrisImage(byte[] data, int width, int height){

		O.out("createNiveauGrisImage");
		DataBufferByte dbuffer = new DataBufferByte(data, width * height * 3);

		SampleModel sampleModel = RasterFactory.createPixelInterleavedSampleModel(
				DataBuffer.TYPE_BYTE,
				width, 
				height, 
				1);

		ColorModel colorModel = PlanarImage.createColorModel(sampleModel);

		Raster raster = RasterFactory.createWritableRaster(sampleModel,
				dbuffer,
				new Point(0, 0));
		TiledImage tiledImage = new TiledImage(0, 
				0, 
				width, 
				height,
				0, 
				0, 
				sampleModel, 
				colorModel);

		tiledImage.setData(raster);
		O.out("createNiveauGrisImage fin");
		return tiledImage; 
	}

	/**
	 * 
	 * Creer l'image en niveaux de gris correspondante aux valeurs de l'enregistrable en entree, <br>
	 * étalées entre densMin et densMax.<br>
	 * Utilisé comme interface pour la fonction <b>createNiveauGrisImage</b><br>
	 * 
	 * @param tab L'enregistrable contenant les données à afficher pour l'image.
	 * @param width Valeur de la taille de la largeur de l'image
	 * @param height Valeur de la taille de la hauteur de l'image
	 * @param densMin La densité minimale
	 * @param densMax La densité maximale
	 * @param background l'absence de données à ignorer
	 * @return L'image sous forme JAI TiledImage correspondant aux données du tableau entré.
	 * @see createNiveauGrisImage
	 */
	public static TiledImage createNiveauGrisImageCouleurEtalee(Enregistrable tab, int width, int height, double densMin, double densMax, Double background) {
		int nbCouleurs = 0;
		byte[] data = new byte[width * height];
		for(int x = 0; x < tab.getTaille(); x++){
			int[] couleur = UtilTraitementImage.couleurRVBEtalee(tab.getDouble(), TYPE_WB_MAX + 1, densMin, densMax, TYPE_WB, background);
			data[x] = (byte) couleur[0];
		}
		return UtilTraitementImage.createNiveauGrisImage(data, width, height);
	}

	/**
	 * 
	 * Trouver la couleur correspondant a une valeur de densite donnee.
	 * 
	 * @param densite La densité du pixel auquel on donne une couleur.
	 * @param nbCouleurs Le champ correspondant à l'échelle de couleur voulues
	 * @param modeCouleur le mode de colorisation choisi
	 * @param background l'absence de données à ignorer.
	 *
	 * @return le tableau de trois entiers [rouge,vert,bleu], qui doivent etre pris en valeur absolue.
	 */
	private static int[] couleurRVB(double densite, int nbCouleurs,
			String modeCouleur, Double background) {

		int[] tabCouleurs = new int[3];
		int position;
		// A density of exactly 1, or a single-colour scale, goes straight to the top colour: white
		// for white-to-black, red for the other modes.
		if (densite != 1 && nbCouleurs != 1) {
			// The mode is compared by value, so a name read back from an export matches too.
			if (UtilTraitementImage.TYPE_SPECTRUM.equals(modeCouleur)) {
				if (nbCouleurs > 0 && nbCouleurs != UtilTraitementImage.TYPE_SPECTRUM_MAX) {
					// Quantises to nbCouleurs steps, then spreads them across 0..1020. With
					// nbCouleurs 5 and density 0.5, v1=2 and position=2*1020/4=510, which is pure
					// green (0,255,0).
					int v1 = (int) (densite * nbCouleurs);
					position = v1 * UtilTraitementImage.TYPE_SPECTRUM_MAX/ (nbCouleurs - 1);
				} else {
					position = (int) (densite * UtilTraitementImage.TYPE_SPECTRUM_MAX);
				}

				// Composante bleu (blue) bluecolor = 255 si position entre 0
				// et 255
				if (position <= 255)
					tabCouleurs[2] = 255;
				else if (position >= 510)
					tabCouleurs[2] = 0;
				else
					tabCouleurs[2] = 510 - position;

				// Composante rouge (red) redcolor = 255 si position entre 765 et
				// 1020
				if (position >= 765)
					tabCouleurs[0] = 255;
				else if (position <= 510)
					tabCouleurs[0] = 0;
				else
					tabCouleurs[0] = position - 510;

				// Composante verte (green) greencolor = 255 si position entre 255
				// et 765
				if (position > 765)
					tabCouleurs[1] = 1020 - position;
				else if (position < 255)
					tabCouleurs[1] = position;
				else
					tabCouleurs[1] = 255;
			} 

			else if (UtilTraitementImage.TYPE_WYR.equals(modeCouleur)) {
				if (nbCouleurs > 0 && nbCouleurs != UtilTraitementImage.TYPE_WYR_MAX) {
					int v1 = (int) (densite * nbCouleurs);
					position = v1 * UtilTraitementImage.TYPE_WYR_MAX / (nbCouleurs - 1);
				} else {
					position = (int) (densite * UtilTraitementImage.TYPE_WYR_MAX);
				}

				// Red is always full. Blue fades over the first 255 steps (white to yellow), and
				// green is then lowered for the second half (yellow to red).
				tabCouleurs[0] = 255;
				if (position <= 255) {
					tabCouleurs[1] = 255;
					tabCouleurs[2] = 255 - position;
				} else {
					// For position 300, green is 255-300 = -45. The absolute value mentioned in
					// the return contract, or the byte cast done by the callers, is what turns
					// this into a usable shade.
					tabCouleurs[1] = 255 - position;
					tabCouleurs[2] = 0;
				}

			} else if (UtilTraitementImage.TYPE_WB.equals(modeCouleur)) {

				// In this mode a background density leaves the colour at 0,0,0.
				if (RasterMHM.valueIsNotBackground(densite, background)) {
					if (nbCouleurs > 0 && nbCouleurs != UtilTraitementImage.TYPE_WB_MAX) {
						// Quantises to nbCouleurs grey levels spread across 0..255, as in the
						// other modes.
						int v1 = (int) (densite * nbCouleurs);
						position = v1 * UtilTraitementImage.TYPE_WB_MAX / (nbCouleurs - 1);
					} else {
						// White-to-black scales by 254, not 255, so a density just under 1 stays
						// below the 255 that the density==1 branch reserves.
						position = (int) (densite * (UtilTraitementImage.TYPE_WB_MAX-1));
					}
					tabCouleurs[0] = position;
					tabCouleurs[1] = position;
					tabCouleurs[2] = position;

				} 

			}

		} else {

			// si nbcouleurs == 1 ou densite == 1

			if (UtilTraitementImage.TYPE_WB.equals(modeCouleur)) {
				tabCouleurs[0] = 255;
				tabCouleurs[1] = 255;
				tabCouleurs[2] = 255;
			} else {
				tabCouleurs[0] = 255;
				tabCouleurs[1] = 0;
				tabCouleurs[2] = 0;
			}
		}

		return tabCouleurs;
	}

	/**
	 * Attribue une couleur au pixel en fonction de la densité et des paramètres de colorisation donnés.
	 * 
	 * @param densite La densité du pixel qui sert à lui attribuer une couleur
	 * @param nbCouleurs le nombre de couleurs
	 * @param densMin La densité minimale du tableau de valeurs
	 * @param densMax La densité maximale du tableau de valeur
	 * @param modeCouleur le mode de colorisation choisi
	 * @param background l'absence de données à ignorer.
	 * 
	 * @return la couleur correspondant à cette densité sous forme de tableau à 3 int
	 * @see UtilTraitementImage#couleurRVB
	 */
	public static int[] couleurRVBEtalee(double densite, int nbCouleurs,double densMin, double densMax, String modeCouleur, Double background) {
		// Background values never reach the colour scale and always come out as the fixed
		// BACKGROUND_COLOR triple. That array is shared, so callers must not modify what they get
		// back.
		if (RasterMHM.valueIsBackground(densite, background)){
			return BACKGROUND_COLOR;
		}
		// Maps densMin..densMax onto 0..1 before the colour lookup. With densMin 2 and densMax 6,
		// a density of 5 gives 0.75. If densMin equals densMax, the division gives NaN or an
		// infinity.
		double dens = (densite - densMin) / (densMax - densMin);
		return couleurRVB(dens, nbCouleurs, modeCouleur, background);
	}

	/**
	 * Permet de réduire la taille d'une image donnée en entrée via une image temporaire en sortie.<br>
	 * 
	 * @param image L'image devant être réduite.
	 * @param nomfichier le nom à donner à l'image
	 * @param extension L'extension à donner à l'image
	 * @param taille La taille au format float que doit avoir l'image à la fin
	 * @return Le fichier correspondant à l'image raccourcie
	 */
	public static File saveImageWithScale(TiledImage image, String nomfichier, String extension, float taille){

		File fsmall = null;	
		try {
			fsmall = File.createTempFile(nomfichier+"small",
					extension,
					UtilGeneral.getTempAppFolder());

		} catch (IOException e) {
			e.printStackTrace();
		}
		fsmall.deleteOnExit();
		JAI.create("filestore", createScale(image, taille), fsmall.getAbsolutePath(), "TIFF");
		return fsmall;
	}

	/**
	 * Sauvegarde une image aux extensions fichier donnée en parallèle d'un fichier contenant ses valeurs en ASCII.
	 * 
	 * @param nomfichier le nom que doit porter l'image que l'on renvoit
	 * @param extension L'extension que doit porter l'image que l'on renvoit
	 * @param densMin la densité minimale de l'image
	 * @param densMax la densité maximale de l'image
	 * @param tab l'enregistable contenant les données de l'image
	 * @param tailleScale La taille de l'image
	 * @param newWidth La nouvelle largeur de l'image
	 * @param newHeight La nouvelle hauteur de l'image
	 * @param nbCouleurs le nombre de couleurs différentes à attribuer à l'image
	 * @param modeCouleur la méthode de colorisation voulue
	 * @param background l'absence de données à ignorer
	 * @return Un tableau de file à 3 éléments contenant en position 0 l'image en taille réelle, en position 1 l'image à l'échelle et en position 2 son homologue en ASCII.
	 */
	public static File[] saveImageTiffWithFileTempLargeAndScaleAndASCII(String nomfichier, String extension, double densMin, double densMax, Enregistrable tab, float tailleScale, int newWidth, int newHeight, int nbCouleurs, String modeCouleur, Double background) {

		File[] tabFile = new File[3];
		O.out("public static File saveImageTiffWithFileTempLargeAndScaleAndASCII");

		// on créer l'image source
		TiledImage temp = null;
		if (UtilTraitementImage.TYPE_WB.equals(modeCouleur)){
			temp = createGrayScaleImageWithEchelle(tab, newWidth, newHeight, nbCouleurs, densMin, densMax, modeCouleur, background);
		} 
		else {
			temp = createRGBImageWithEchelle(tab, newWidth, newHeight, nbCouleurs, 
					densMin, densMax, modeCouleur, background);
		}
		File flarge = null;
		try {
			flarge = File.createTempFile(  nomfichier,
					".tif",
					UtilGeneral.getTempAppFolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
		flarge.deleteOnExit();
		JAI.create("filestore", temp, flarge.getAbsolutePath(), "TIFF");
		tabFile[0] = flarge;
		tabFile[1] = saveImageWithScale(temp, nomfichier, extension, tailleScale); 
		tabFile[2] = tab.getFile();
		O.out("fin public static File saveImageTiffWithFileTempLargeAndScaleAndASCII");
		return tabFile;
	}

	/**
	 * Sauvegarde l'image résultat avec son échelle en taille réelle et en taille réduite. 
	 * @param nomfichier le nom que doit porter l'image que l'on renvoit
	 * @param extension L'extension que doit porter l'image que l'on renvoit
	 * @param conversion Le format d'enregistrement de l'image en taille réelle
	 * @param ir L'image résultat à sauvegarder
	 * @param tailleScale La taille de l'image réduite
	 * @param nbCouleurs le nombre de couleurs différentes à attribuer à l'image
	 * @param modeCouleur la méthode de colorisation
	 * @param densMax La densité maximale de l'image
	 * @param densMin La densité minimale de l'image
	 * @param background l'absence de données à ignorer
	 * @return Un tableau de file à 2 éléments contenant en position 0 l'image en taille réelle et en position 1 l'image à l'échelle.
	 */
	public static File[] saveImageWithFileTempLargeAndScaleFromASCII(String nomfichier, String extension, String conversion, ImageResultat ir, float tailleScale, int nbCouleurs, String modeCouleur, double densMax, double densMin, Double background){
		System.out.println("saveImageWithFileTempLargeAndScaleFromASCII"+nomfichier + ir.getWidthReal());
		File[] tabFile = new File[2];
		TiledImage temp = createGrayScaleOrRgbImage(ir, nbCouleurs, modeCouleur, densMax, densMin, background);
		tabFile[0] = saveTiledImage(temp, UtilTraitementImage.createTemp(nomfichier, extension), conversion);
		tabFile[1] = UtilTraitementImage.saveImageWithScale(temp, nomfichier, extension, tailleScale);
		O.out("---->fin saveImageWithFileTempLargeAndScaleFromASCII");
		return tabFile;
	}



	/**
	 * Sauvegarde une image avec échelle et une image sans échelle (suffixe _noScale) depuis l'image résultat. 
	 * @param fSave le fichier dans lequel enregistrer l'image avec échelle
	 * @param conversion Le format d'enregistrement des images
	 * @param ir L'image résultat à sauvegarder
	 * @param nbCouleurs le nombre de couleurs différentes à attribuer à l'image
	 * @param modeCouleur la méthode de colorisation
	 * @param densMax La densité maximale de l'image
	 * @param densMin La densité minimale de l'image
	 * @param background l'absence de données à ignorer
	 * @return Le fichier de l'image avec échelle.
	 */
	public static File saveImageWithLargeFromASCII(File fSave, String conversion, ImageResultat ir, int nbCouleurs, String modeCouleur, double densMax, double densMin, Double background){
		System.out.println("saveImageWithLargeFromASCII"+fSave);
		
		TiledImage temp = createGrayScaleOrRgbImage(ir, nbCouleurs, modeCouleur, densMax, densMin, background);
		File f = saveTiledImage(temp, fSave, conversion);
		
		// The image without a scale is built from its own EnregistrerFile over the same ASCII
		// source, so reading it starts again from the first value.
		TiledImage tempWithoutEchelle = createGrayScaleOrRgbImageWithoutEchelle(ir, nbCouleurs, modeCouleur, densMax, densMin, background);
		// The second file sits next to fSave with _noScale added before the extension. For a.tif
		// it is a_noScale.tif.
		String filePathNoScale = fSave.getParent()+"/"+
								FileExtensions.getNameFileWithoutExtension(fSave)+
								"_noScale." +
								FileExtensions.getExtension(fSave);
		File fSaveWithoutScale = new File(filePathNoScale);
		saveTiledImage(tempWithoutEchelle, fSaveWithoutScale, conversion);
		
		return f;
	}
/**
 * Crée une image bitmap avec échelle, en niveaux de gris ou en RGB selon le mode de couleur choisi, à partir d'un fichier ASCII donné en entrée (ImageResultat)
 * @param ir L'image format imageresultat origine
 * @param nbCouleurs le nombre de couleurs différentes à attribuer à l'image
 * @param modeCouleur la méthode de colorisation
 * @param densMax La densité maximale de l'image
 * @param densMin La densité minimale de l'image
 * @param background l'absence de données à ignorer
 * @return L'image format JAI TiledImage créée via le fichier source et les paramètres donnés
 */
public static TiledImage createGrayScaleOrRgbImage(ImageResultat ir, int nbCouleurs, String modeCouleur, double densMax, double densMin, Double background){
	System.out.println("createGrayScaleOrRgbImage"+ir.getSaveASCII());
	// The value source has to hold widthReal*heightReal doubles. This is the number of values the
	// image builders consume.
	Enregistrable en = new EnregistrerFile(ir.getSaveASCII(), ir.getWidthReal() * ir.getHeightReal());
	TiledImage temp = null;
	if (UtilTraitementImage.TYPE_WB.equals(modeCouleur)){
		temp = createGrayScaleImageWithEchelle(en, ir.getWidthReal(), ir.getHeightReal(), nbCouleurs, densMin, densMax, modeCouleur, background);
	} else {
		temp = UtilTraitementImage.createRGBImageWithEchelle(en, ir.getWidthReal(), ir.getHeightReal(), nbCouleurs, densMin, densMax, modeCouleur, background);
	}
	return temp;
}

/**
 * Crée une image bitmap sans échelle, en niveaux de gris ou en RGB selon le mode de couleur choisi, à partir d'un fichier ASCII donné en entrée (ImageResultat)
 * @param ir L'image format imageresultat origine
 * @param nbCouleurs le nombre de couleurs différentes à attribuer à l'image
 * @param modeCouleur la méthode de colorisation
 * @param densMax La densité maximale de l'image
 * @param densMin La densité minimale de l'image
 * @param background l'absence de données à ignorer
 * @return L'image format JAI TiledImage créée via le fichier source et les paramètres donnés, sans échelle.
 */
public static TiledImage createGrayScaleOrRgbImageWithoutEchelle(ImageResultat ir, int nbCouleurs, String modeCouleur, double densMax, double densMin, Double background){
	System.out.println("createGrayScaleOrRgbImage"+ir.getSaveASCII());
	Enregistrable en = new EnregistrerFile(ir.getSaveASCII(), ir.getWidthReal() * ir.getHeightReal());
	TiledImage temp = null;
	if (UtilTraitementImage.TYPE_WB.equals(modeCouleur)){
		temp = createGrayScaleImageWithoutEchelle(en, ir.getWidthReal(), ir.getHeightReal(), nbCouleurs, densMin, densMax, modeCouleur, background);
	} else {
		temp = createRGBImageWithoutEchelle(en, ir.getWidthReal(), ir.getHeightReal(), nbCouleurs, densMin, densMax, modeCouleur, background);
	}
	return temp;
}


public static TiledImage createGrayScaleImageWithoutEchelle(Enregistrable file, int width, int height, int nbCouleurs, double densMin, double densMax, String modeCouleur, Double background) {

	O.out("5 createGrayScaleImageWithEchelle");
	byte[] data = new byte[width * height];
	int count = 0;

	int x = 0;
	O.out("6 createGrayScaleImageWithEchelle");
	// Reads width*height values in order with no scale and no margin, so the output has exactly
	// the input dimensions.
	while (count < data.length) {
		
			double d = file.getDouble();
			int[] couleurs = UtilTraitementImage.couleurRVBEtalee(d, nbCouleurs, densMin, densMax, modeCouleur, background);
			data[count] = (byte) couleurs[0];
			x++;

		count = count +1;

	}
	return UtilTraitementImage.createNiveauGrisImage(data, width, height);
}





/**
 * Renvoie une série de données sous forme d'image RGB au format JAI TiledImage, sans échelle.
 * 
 * @param file : L'enregistable contenant les valeurs de l'image
 * @param width : La largeur de l'image
 * @param height : La hauteur de l'image
 * @param nbCouleurs : type de l'échelle de couleurs
 * @param densMin : La densité minimale souhaitée dans l'image finale
 * @param densMax : La densité maximale souhaitée dans l'image finale
 * @param modeCouleur : informe sur l'échelle de couleur utilisée.
 * @param background : L'absence de données à ignorer
 * @return L'image colorisée selon les paramètres voulus au format JAI TiledImage.
 */
public static TiledImage createRGBImageWithoutEchelle(Enregistrable file, int width, int height,
		int nbCouleurs, double densMin, double densMax, String modeCouleur, Double background) {

	O.out("echelle créée"+file.getFile().getAbsolutePath());
	byte[] data = new byte[width * height * 3];
	int count = 0;
	
	int x = 0;
	O.out("debut creatergb");
	while(count < data.length) {
		
			double d = file.getDouble();

			int[] couleurs = UtilTraitementImage.couleurRVBEtalee(d, nbCouleurs, densMin, densMax, modeCouleur, background);
			// Same reversed component order as the version with the scale.
			data[count + 0] = (byte) couleurs[2];
			data[count + 1] = (byte) couleurs[1];
			data[count + 2] = (byte) couleurs[0];

		count = count +3;
	}

	O.out("passe 3");
	DataBufferByte dbuffer = new DataBufferByte(data, width * height * 3);

	SampleModel sampleModel = RasterFactory.createPixelInterleavedSampleModel(
			DataBuffer.TYPE_BYTE,
			width, 
			height, 
			3);

	ColorModel colorModel = PlanarImage.createColorModel(sampleModel);

	Raster raster = RasterFactory.createWritableRaster(sampleModel,
			dbuffer,
			new Point(0, 0));

	TiledImage tiledImage = new TiledImage(0, 
			0, 
			width, 
			height,
			0, 
			0, 
			sampleModel, 
			colorModel);

	tiledImage.setData(raster);
	return tiledImage;
}






	
	/**
	 * Crée un fichier temporaire portant le nom donné et l'extension donnée.
	 * 
	 * @param nomfichier le nom que doit porter le fichier que l'on souhaite créer
	 * @param extension L'extension que doit porter le fichier que l'on souhaite créer
	 * @return file le fichier :-)
	 */
	public static File createTemp(String nomfichier, String extension){
		File ftemp = null;	
		try {
			ftemp = File.createTempFile(nomfichier,
					extension,
					UtilGeneral.getTempAppFolder());

		} catch (IOException e) {
			e.printStackTrace();
		}
		// deleteOnExit is called on the result of createTempFile. If the file could not be
		// created, ftemp is still null at this point.
		ftemp.deleteOnExit();
		return ftemp;
	}
	
	public static File saveTiledImage(TiledImage temp, File save, String conversion){

		JAI.create("filestore", temp, save.getAbsolutePath(), conversion);
		return save;
	}

	/**
	 * Enregistre les données du tableau dans le fichier donné, en binaire (doubles).
	 * 
	 * @param file le fichier à remplir donné en paramètre
	 * @param tab le tableau donné contenant les données à afficher
	 * @return le fichier avec les données associées à l'image à réenregistrer
	 */
	public static File saveImageWithASCIIFile(File file, double[] tab){

		MappedByteBuffer out = null;
		try {
			// The mapping is sized to 8 bytes per double and fixes the file length. The values are
			// written big-endian, one after another, from offset 0.
			RandomAccessFile random = new RandomAccessFile(file.getAbsolutePath(), "rw");
			out = random.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, (tab.length * 8));
			// The mapping stays valid once the file is closed.
			random.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		out.force();	
		for (int i = 0; i < tab.length; i++) {
			out.putDouble(tab[i]);
		}

		return file;
	}

	/**
	 * Enregistre une image via un tableau de données donnée en entrée sous un nom et une extension donrée(path + extension).
	 * 
	 * @param nomfichier le nom que doit porter le fichier avec les données associées à l'image à réenregistrer
	 * @param extension l'extension que doit porter le fichier avec les données associées à l'image à réenregistrer
	 * @param tab le tableau donné contenant les données à afficher
	 * @param newWidth La largeur de l'image enregistrée
	 * @param newHeight La hauteur de l'image enregistrée
	 * @return le fichier de l'image
	 */
	public static File saveImageTiffWithFichierTempSansRgb(String nomfichier, String extension, int[] tab, int newWidth, int newHeight){

		TiledImage temp = createNiveauGrisImage(tab, newWidth, newHeight);
		File flarge = null;
		try {
			flarge = File.createTempFile(  nomfichier,
					".jpg",
					UtilGeneral.getTempAppFolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
		flarge.deleteOnExit();
		JAI.create("filestore", temp, flarge.getAbsolutePath(), "JPEG");
		return flarge;
	}

	/**
	 * Recherche et renvoit la valeur minimale dans un histogramme donné....
	 * @param h l'histogramme contenant les valeurs de l'image 
	 * @return la valeur minimale à rechercher.
	 */
	public static int getMinValeurHisto(Histogram h){
		// The index of the first non-empty bin. If every bin is empty, the result is bins.length.
		int[] bins = h.getBins(0);
		boolean pasTrouve = true;
		int cpt = 0;
		while(pasTrouve && cpt<bins.length){
			if(bins[cpt] > 0){
				pasTrouve = false;
			}else{
				cpt++;
			}
		}
		return cpt; 
	}

	/**
	 * Recherche et renvoit la valeur maximale dans un histogramme donné....
	 * @param h l'histogramme contenant les valeurs de l'image 
	 * @return la valeur maximale à rechercher.
	 */
	public static int getMaxValeurHisto(Histogram h){
		int[] bins = h.getBins(0);
		boolean pasTrouve = true;
		// The index of the last non-empty bin. If every bin is empty, the result is -1.
		int cpt = bins.length-1;
		while(pasTrouve && cpt>=0){
			if(bins[cpt] > 0){
				pasTrouve = false;
			}else{
				cpt--;
			}
		}
		return cpt;
	}

	/**
	 * Renvoit la valeur moyenne d'un histogramme.
	 * 
	 * @param h histogramme sur lequel rechercher la valeur moyenne.
	 * @return la valeur moyenne
	 */
	public static float getMoyValeurHisto(Histogram h){
		int somme = 0;
		for (int i=0; i<h.getBins(0).length; i++){
			somme += i*h.getBins(0)[i];

		}
		// The mean bin index, truncated to 2 decimals. Bins holding 1 and 3 with one count each
		// give 2.0.
		return ((int)((100f*somme)/h.getTotals()[0])) /100f ;
	}

	/**
	 * Renvoit la valeur de l'écart type d'un histogramme.
	 * 
	 * @param h histogramme sur lequel rechercher l'écart type.
	 * @param moy valeur moyenne de l'histogramme sur lequel rechercher l'écart type.
	 * @return la valeur de l'écart type
	 */
	public static float getEcartTypeHisto(Histogram h, double moy){
		long somme = 0;
		for (int i=0; i<h.getBins(0).length; i++){
			somme += Math.pow(i,2)*h.getBins(0)[i];
		}
		// The mean of squares is truncated to 2 decimals before the variance is taken, so the
		// result carries that rounding.
		float moyDesCarre = ((int)((100f*somme)/h.getTotals()[0])) /100f;
		return ((int)(100f*(float)Math.sqrt(moyDesCarre-(float)Math.pow(moy, 2)))) /100f;
	}


	/**
	 * Donne en entrée un histogramme et obtient une image aléatoire à caractères réel pouvant être chargé en Raster.
	 * @param taille la taille de l'image donnée en retour sous un tableau très long par rapport à la taille entrée.
	 * @param h l'histogramme à partir duquel la génération se fera
	 * @return l'image aléatoire, dont les pixels reprennent la distribution de l'histogramme
	 */
	public static int[] getImageAleatoireVersionRaster(int taille, Histogram h){
		int[] valsCouls = h.getBins(0);
		int[] result = new int[taille];
		LinkedList<PresencePixels> listCouls = new LinkedList<PresencePixels>();
		for(int i=0; i < valsCouls.length;i++){
			if(valsCouls[i]>0){
				listCouls.add(new PresencePixels(i, valsCouls[i]));
			}
		}
		ListIterator<PresencePixels> it = listCouls.listIterator();
		// indPos is the cumulative count of occurrences up to and including the element the
		// iterator last returned. The two branches below walk forward or backward from there, so
		// the list is never rescanned from its start.
		int indPos = 0;
		for(int i=0 ; i < taille; i++){
			// Draws without replacement: the remaining pool holds taille-i pixels, so ind picks
			// one of them, and each pick takes one occurrence out of the pool below. taille must
			// not exceed the total of the histogram bins, or the iterator runs past the end of the
			// list.
			int ind = (int)(Math.random()*(taille-i)); //Le -i permet de supprimer la plage occupée, et par là même l'élément du tableau final
			if(ind >= indPos){
				// Walks forward until the cumulative count passes ind. previous() then returns the
				// element that contains ind, and indPos is moved back to the count just before it.
				while(ind >= indPos){
					indPos+=it.next().getNbOcc();
				}
				PresencePixels pp =it.previous();
				result[i] = pp.getIndice();
				indPos-=pp.getNbOcc();
				// An intensity whose last occurrence is drawn is removed from the list, so later
				// cumulative sums never count it again.
				if(pp.getNbOcc()==1){
					it.remove();
				}else{
					pp.setNbOcc(pp.getNbOcc()-1);
				}
			}else{
				// ind lies before the current position, so the walk goes backward and subtracts
				// counts until indPos is at or below ind. next() then returns the element that
				// covers ind.
				while(ind < indPos){
					indPos-=it.previous().getNbOcc();
				}
				PresencePixels pp = it.next();
				result[i] = pp.getIndice();
				if(pp.getNbOcc()==1){
					it.remove();
				}else{
					pp.setNbOcc(pp.getNbOcc()-1);
					// indPos goes back to the end of this element after its count drops by one,
					// which keeps the same meaning it has in the forward branch.
					indPos += pp.getNbOcc();
				}
			}
		}
		return result;
	}

	/**
	 * Génère une image aléatoire de taille spécifié au format d'un tableau à caractères réel 
	 * @param taille la taille de l'image donnée en retour sous un tableau très long par rapport à la taille entrée
	 * @return l'image aléatoirement générée sous la taille donnée en entrée
	 */
	public static int[] getImageAleatoireVersionRaster(int taille) {
		int[] result = new int[taille];
		for(int i=0 ; i < taille; i++){
			result[i] = (int)(Math.random()*256);
		}
		return result;
	}

	/**
	 * Génère des coordonnées aléatoires contenus dans les valeurs données
	 * 
	 * @param height hauteur de l'image à remplir
	 * @param width largeur de l'image à remplir
	 * @param nbPoints nombre de points à générer
	 * @return result les coordonnées générées.
	 */
	public static Pnt[] getRandomCoords(int height, int width, int nbPoints){
		Pnt result[] = new Pnt[nbPoints];
		boolean[] dejaPris = new boolean[height*width];
		for(int i=0 ; i < nbPoints; i++){
			int rand;
			while(dejaPris[rand = (int)(Math.random()*dejaPris.length)]);
			dejaPris[rand]=true;
			// The flat index is read row-major: x is the row and y the column. For width 10, rand
			// 23 gives x=2, y=3.
			int x = (rand / width);
			int y = (rand - (x*width));
			// Marks the 8 neighbours of the chosen cell as taken, so no two centres are ever
			// adjacent. The bounds checks keep the marking from wrapping onto the next or previous
			// row.
			if(x>0){
				dejaPris[rand-width]=true;
				if(y>0){
					dejaPris[rand-width-1]=true;
				}
				if(y<width-1){
					dejaPris[rand-width+1]=true;
				}
			}
			if(y>0){
				dejaPris[rand-1]=true;
			}
			if(y<width-1){
				dejaPris[rand+1]=true;
			}
			if(x<height-1){
				dejaPris[rand+width]=true;
				if(y>0){
					dejaPris[rand+width-1]=true;
				}
				if(y<width-1){
					dejaPris[rand+width+1]=true;
				}
			}
			result[i]= new Pnt(x,y);
		}
		return result;
	}

	/**
	 * Génère une image aléatoire à partir d'un générateur de Voronoi.
	 * @param h : Un histogramme dont la distribution des intensités va être respectée.
	 * @param height : Le nombre de lignes voulues pour l'image
	 * @param width : Le nombre de colonnes voulue pour l'image
	 * @param nbCentres : Le nombre de cellules voulues pour l'image
	 * @return L'image aléatoire au format d'un int[]
	 */
	public static int[] getImageAleatoireVoronoi(Histogram h, int height, int width, int nbCentres){
		// The three vertices form a starting triangle large enough to hold every centre, as long
		// as the image dimensions stay far below 10000.
		Pnt ptA = new Pnt(-10000,-10000);
		Pnt ptB = new Pnt(10000,-10000);
		Pnt ptC = new Pnt(0,10000);
		int taille = height*width;
		int[] valsCouls = h.getBins(0);
		LinkedList<PresencePixels> listBase = new LinkedList<PresencePixels>();
		LinkedList<PresencePixels> listAjust = new LinkedList<PresencePixels>();
		ListIterator<PresencePixels> listIt = listAjust.listIterator();
		int nbOccPrec = 0;
		for(int i=0; i <valsCouls.length; i++){
			// tamp is the number of centres this intensity deserves in proportion to its pixel
			// count. For taille 10000, nbCentres 50 and a bin of 300 pixels, tamp = 1.5.
			double tamp = (double)(valsCouls[i]*nbCentres)/(double)(taille);
			// The whole part goes straight to listBase. In the example above, intensity i receives
			// 1 centre for certain.
			if((int)(tamp)!=0){
				listBase.add(new PresencePixels(i,(int)(tamp)));
			}
			// The fractional part is scaled back to pixel units: 0.5 * 10000 = 5000. It is kept to
			// hand out the centres that rounding down left over.
			int nbOcc = (int)((tamp-(int)(tamp))*taille);
			if(nbOcc!=0){
				// Moves the iterator so that listAjust stays sorted by ascending nbOcc before the
				// insertion. removeLast further down then always takes the intensity with the
				// largest remaining fraction.
				if(nbOccPrec < nbOcc && listIt.hasNext()){
					nbOccPrec = listIt.next().getNbOcc();
					while(nbOccPrec < nbOcc && listIt.hasNext()){
						nbOccPrec = listIt.next().getNbOcc();
					}
					if(nbOccPrec > nbOcc){
						listIt.previous();
					}
				}else if(nbOccPrec > nbOcc && listIt.hasPrevious()){
					nbOccPrec = listIt.previous().getNbOcc();
					while(nbOccPrec > nbOcc && listIt.hasPrevious()){
						nbOccPrec = listIt.previous().getNbOcc();
					}
					if(nbOccPrec < nbOcc){
						listIt.next();
					}
				}
				// ListIterator.add inserts before the cursor, at the position found by the walk
				// above.
				listIt.add(new PresencePixels(i,nbOcc));
				nbOccPrec=nbOcc;
			}
		}
		Simplex<Pnt> initialTriangle = new Simplex<Pnt>(new Pnt[]{ptA,ptB,ptC});
		DelaunayTriangulation dt = new DelaunayTriangulation(initialTriangle);
		Pnt[] centres = getRandomCoords(height,width,nbCentres);
		// One int per pixel. ImageTesselation works on this array, and the centre colours are
		// written into it before the zones are filled.
		int[][][] temp = new int[height][width][1];
		for(int i=0;i<centres.length;i++){
			dt.delaunayPlace(centres[i]);
		}
		ImageTesselation it = new ImageTesselation(temp);
		// Each edge of the Voronoi diagram joins the circumcentres of two neighbouring Delaunay
		// triangles. Drawing those lines marks the cell borders that fillZone stops at.
		for(Simplex<Pnt> triangle : dt){
			for(Simplex<Pnt> other : dt.neighbors(triangle)){ // find a neighbor triangle
				// find their circumcenters
				Pnt p = Pnt.circumcenter(triangle.toArray(new Pnt[0]));
				Pnt q = Pnt.circumcenter(other.toArray(new Pnt[0]));
				// draw a line between them.
				O.out((int)p.coord(0)+"   "+(int)p.coord(1)+"   "+(int)q.coord(0)+"   "+(int)q.coord(1));
				it.drawLine((int)p.coord(0),(int)p.coord(1),(int)q.coord(0),(int)q.coord(1));
			}
		}
		// Centres are coloured in the order getRandomCoords produced them. The guaranteed shares
		// go first, then the leftovers from listAjust, from largest remainder down, until all
		// nbCentres have a colour.
		int n=0;
		while(!listBase.isEmpty()){
			PresencePixels pp = listBase.removeFirst();
			int[] couleur = {pp.getIndice()};
			O.out("couleur "+couleur[0]+" quantite = "+pp.getNbOcc());
			for(int i=0;i<pp.getNbOcc();i++){
				temp[(int)centres[n].coord(0)][(int)centres[n].coord(1)] = couleur;
				n++;
			}
		}
		while(n<nbCentres){
			int[] couleur = new int[1];
			couleur[0] = listAjust.removeLast().getIndice();
			temp[(int)centres[n].coord(0)][(int)centres[n].coord(1)] = couleur;
			n++;
		}
		// A centre whose value is still -1 did not get a colour from the steps above. It is only
		// reported, and its zone is left unfilled.
		for(int i=0;i<centres.length;i++){
			if(temp[(int)centres[i].coord(0)][(int)centres[i].coord(1)][0]==-1){
				O.out("ERREUR ZONE VIDE "+(int)centres[i].coord(0)+" , "+(int)centres[i].coord(1));
				if(temp[(int)centres[i].coord(1)][(int)centres[i].coord(0)][0]==-1){
					O.out("REMPLACER PAR "+(int)centres[i].coord(1)+" , "+(int)centres[i].coord(0));
				}
			}else{
				it.fillZone((int)centres[i].coord(0), (int)centres[i].coord(1));	
			}
		}
		// The border lines are removed after filling, so the returned tab holds only cell colours.
		it.effaceLignes();
		return it.getTab();
	}

	/**
	 * Création d'une image aléatoire selon le principe de Voronoi reposant lui-même sur la triangulation de Delaunay.
	 * 
	 * @param im : L'image à partir de laquelle réagir 
	 * @param nbCentres : le nombre de cellules désiré
	 * @param maskFond : true : empêche qu'une cellule ne se crée à la place du fond de l'image dans le cas d'une image avec fond noir.
	 * @return L'image aléatoire au format d'un int[]
	 * @see getImageAleatoireVoronoi
	 */
	public static int[] getImageAleatoireVoronoi(Image im, int nbCentres, boolean maskFond){
		Histogram h = null;
		PlanarImage image = im.getPlanarImage(Variables.TYPE_STANDARD);
		Raster inputRaster = image.getData();
		h = UtilTraitementImage.createHistogramme(image);
		Pnt ptA = new Pnt(-10000,-10000);
		Pnt ptB = new Pnt(10000,-10000);
		Pnt ptC = new Pnt(0,10000);
		int height = image.getHeight();
		int width = image.getWidth();
		int taille = height*width;
		int[] valsCouls = h.getBins(0);
		int[] tab = new int[image.getHeight()*image.getWidth()];
		// With maskFond, pixels equal to 0 are removed from the population: taille drops by their
		// count and bin 0 is emptied. Neither the proportional shares nor the leftovers can then
		// pick intensity 0 for a cell.
		if(maskFond){
			inputRaster.getPixels(0, 0, width, height, tab);
			for(int i=0; i<tab.length;i++){
				if(tab[i]==0){
					taille--;
				}
			}
			valsCouls[0]=0;
		}

		LinkedList<PresencePixels> listBase = new LinkedList<PresencePixels>();
		LinkedList<PresencePixels> listAjust = new LinkedList<PresencePixels>();
		ListIterator<PresencePixels> listIt = listAjust.listIterator();
		int nbOccPrec = 0;
		for(int i=0; i <valsCouls.length; i++){
			// Same proportional share as in the histogram-only version, but taille may be reduced
			// by the masked background.
			double tamp = (double)(valsCouls[i]*nbCentres)/(double)(taille);
			if((int)(tamp)!=0){
				listBase.add(new PresencePixels(i,(int)(tamp)));
			}
			int nbOcc = (int)((tamp-(int)(tamp))*taille);
			if(nbOcc!=0){
				if(nbOccPrec < nbOcc && listIt.hasNext()){
					nbOccPrec = listIt.next().getNbOcc();
					while(nbOccPrec < nbOcc && listIt.hasNext()){
						nbOccPrec = listIt.next().getNbOcc();
					}
					if(nbOccPrec > nbOcc){
						listIt.previous();
					}
				}else if(nbOccPrec > nbOcc && listIt.hasPrevious()){
					nbOccPrec = listIt.previous().getNbOcc();
					while(nbOccPrec > nbOcc && listIt.hasPrevious()){
						nbOccPrec = listIt.previous().getNbOcc();
					}
					if(nbOccPrec < nbOcc){
						listIt.next();
					}
				}
				listIt.add(new PresencePixels(i,nbOcc));
				nbOccPrec=nbOcc;
			}
		}
		Simplex<Pnt> initialTriangle = new Simplex<Pnt>(new Pnt[]{ptA,ptB,ptC});
		DelaunayTriangulation dt = new DelaunayTriangulation(initialTriangle);
		Pnt[] centres = getRandomCoords(height,width,nbCentres);
		int[][][] temp = new int[height][width][1];
		for(int i=0;i<centres.length;i++){
			dt.delaunayPlace(centres[i]);
		}
		ImageTesselation it = new ImageTesselation(temp);
		for(Simplex<Pnt> triangle : dt){
			for(Simplex<Pnt> other : dt.neighbors(triangle)){ // find a neighbor triangle
				// find their circumcenters
				Pnt p = Pnt.circumcenter(triangle.toArray(new Pnt[0]));
				Pnt q = Pnt.circumcenter(other.toArray(new Pnt[0]));
				// draw a line between them.
				O.out((int)p.coord(0)+"   "+(int)p.coord(1)+"   "+(int)q.coord(0)+"   "+(int)q.coord(1));
				it.drawLine((int)p.coord(0),(int)p.coord(1),(int)q.coord(0),(int)q.coord(1));
			}
		}
		int n=0;
		while(!listBase.isEmpty()){
			PresencePixels pp = listBase.removeFirst();
			int[] couleur = {pp.getIndice()};
			O.out("couleur "+couleur[0]+" quantite = "+pp.getNbOcc());
			for(int i=0;i<pp.getNbOcc();i++){
				temp[(int)centres[n].coord(0)][(int)centres[n].coord(1)] = couleur;
				n++;
			}
		}
		while(n<nbCentres){
			int[] couleur = new int[1];
			couleur[0] = listAjust.removeLast().getIndice();
			temp[(int)centres[n].coord(0)][(int)centres[n].coord(1)] = couleur;
			n++;
		}
		for(int i=0;i<centres.length;i++){
			if(temp[(int)centres[i].coord(0)][(int)centres[i].coord(1)][0]==-1){
				O.out("ERREUR ZONE VIDE "+(int)centres[i].coord(0)+" , "+(int)centres[i].coord(1));
				if(temp[(int)centres[i].coord(1)][(int)centres[i].coord(0)][0]==-1){
					O.out("REMPLACER PAR "+(int)centres[i].coord(1)+" , "+(int)centres[i].coord(0));
				}
			}else{
				it.fillZone((int)centres[i].coord(0), (int)centres[i].coord(1));	
			}
		}
		it.effaceLignes();
		int[] result = it.getTab();
		// Background pixels are put back to 0 after tessellation, so the cells only show up where
		// the source image had data.
		if(maskFond){
			for(int i=0; i<tab.length; i++){
				if(tab[i]==0){
					result[i] = 0;
				}
			}
		}
		return result;
	}

	/**
	 * Création d'une image agrandie de largemax - 1 pixels dans chaque dimension,
	 * les bords étant complétés de manière torique (le bord opposé de l'image est repris).
	 * 
	 * @param image : L'image origine à partir de laquelle le tore est créé
	 * @param largemax : La largeur maximale de la fenêtre déterminant l'agrandissement
	 * @return L'image torique sous la forme d'un int[]
	 */
	public static int[] getImageTor(PlanarImage image, int largemax){
		Raster rast = image.getData();
		int nbCouleurs = UtilAlgo.getNbrBands(image);
		int newHeight = image.getHeight()+largemax - 1;
		int newWidth  = image.getWidth() +largemax - 1;
		int[] imageTOR = new int[newHeight * newWidth * nbCouleurs];
		int[] valsCouleurs = new int[nbCouleurs];
		// The enlarged image starts largemax/2 pixels before the right and bottom edges and wraps
		// through a modulo. For width 100 and largemax 5, columns run from 98 up to 202 exclusive,
		// which makes 104 = 100 + 5 - 1 columns.
		int debWidth = image.getWidth()-largemax/2;
		// The largemax%2 term gives an even window the same total growth of largemax-1. For
		// largemax 4 the range is 98 up to 201 exclusive, which makes 103 columns.
		int limHeight = image.getHeight()*2+largemax/2 + largemax%2 - 1;
		int limWidth = image.getWidth()*2+largemax/2 + largemax%2 - 1;
		int count = 0;
		int k = 0;
		int l = 0;
		for(int j = image.getHeight()-largemax/2; j < limHeight; j++){
			l = j%image.getHeight();
			for(int i = debWidth; i < limWidth; i++){
				k=i%image.getWidth();
				rast.getPixel(k, l, valsCouleurs);
				// k is reused here as the band index after serving as the column. It is recomputed
				// from i on every pass of the column loop.
				for(k=0;k<nbCouleurs;k++){
					imageTOR[count] = valsCouleurs[k];
					count++;
				}
			}
		}
		return imageTOR;
	}

	/**
	 * Permet de remplir un tableau de valeurs données par une constante.
	 * @param tab le tableau à remplir
	 * @param nb la constante à appliquer au tableau
	 * @return le tableau à remplir de la constante donnée en entrée
	 */
	public static int[] initTab(int[] tab, int nb){
		for(int i=0; i<tab.length; i++){
			tab[i] = nb;
		}
		return tab;
	}

	/**
	 * Permet de remplir un tableau d'valeurs enregistrable de valeur données par une contante.
	 * @param tab le tableau enregistrable à remplir
	 * @param nb la constante à appliquer au tableau
	 * @return le tableau à remplir de la constante donnée en entrée
	 */
	public static Enregistrable initFile(Enregistrable tab, double nb){
		for(int i=0; i<tab.getTaille(); i++){
			tab.putDouble(nb);
		}
		return tab;
	}

	/**
	 * 
	 * @param nomfichier le nom que doit porter le fichier que l'on souhaite créer
	 * @param extension L'extension que doit porter le fichier que l'on souhaite créer
	 * @param densMin la densité minimale de l'image
	 * @param densMax la densité maximale de l'image
	 * @param tab l'enregistable contenant les données de l'image
	 * @param newWidth La nouvelle largeur de l'image
	 * @param newHeight La nouvelle hauteur de l'image
	 * @param nbCouleurs le nombre de couleurs différentes à attribuer à l'image
	 * @param modeCouleur la méthode de colorisation voulue
	 * @param background l'absence de données à ignorer
	 * @return Un tableau de file à 2 éléments contenant en position 0 le fichier de l'image et en position 1 le fichier des données
	 */
	public static File[] saveImageTiffWithFileTempLargeAndASCII(String nomfichier, String extension, double densMin, double densMax, Enregistrable tab, int newWidth, int newHeight, int nbCouleurs, String modeCouleur, Double background) {

		File[] tabFile = new File[2];
		O.out("public static File saveImageTiffWithFileTempLargeAndScaleAndASCII");
		TiledImage temp = null;
		if (UtilTraitementImage.TYPE_WB.equals(modeCouleur)){


			temp = UtilTraitementImage.createGrayScaleImageWithEchelle(tab, newWidth, newHeight, nbCouleurs, densMin, densMax, modeCouleur, background);
		} else {
			temp = UtilTraitementImage.createRGBImageWithEchelle(tab, newWidth, newHeight, nbCouleurs, 
					densMin, densMax, modeCouleur, background);
		}
		File flarge = null;
		try {
			flarge = File.createTempFile(  nomfichier,
					extension,
					UtilGeneral.getTempAppFolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
		flarge.deleteOnExit();
		JAI.create("filestore", temp, flarge.getAbsolutePath(), "TIFF");
		tabFile[0] = flarge;
		tabFile[1] = tab.getFile();
		O.out("fin public static File saveImageTiffWithFileTempLargeAndScaleAndASCII");
		return tabFile;
	}

	/**
	 * Fonction qui enregistre les valeurs du profil dans un fichier ASCII du dossier passé en paramètres
	 * @param calcul les valeurs de l'image avec lesquelles se servir pour les calculs en fonction du format de Calcul
	 * @param folder le dossier dans lequel créer le fichier
	 * @return le fichier ASCII créé
	 */
	public static File createSaveAsciiErrorBarAndLog (Calcul calcul, File folder){
		// création de l'ascii et réccupération de ce dernier
		Enregistrable saveAscii = new EnregistrerFileAscii(7, calcul.getSize(),"saveprofil", folder);
		// The number of window sizes from min to max in steps of pasCalcul. For 3..11 with a step
		// of 2, that is 5.
		int nombreEchelle = ((calcul.getTailleMaxFen() - calcul.getTailleMinFen())/calcul.getPasCalcul())+1;
		double[] tabMoyenne = null;
		double[] ecartType = null;
		if(calcul.getNbrModelNeutre()>0){
			tabMoyenne =  new double[nombreEchelle];
			ecartType = new double[nombreEchelle];
			int cpt = 0;
			for(int i = calcul.getTailleMinFen(); i <= calcul.getTailleMaxFen(); i+=calcul.getPasCalcul()){
				// One entry per size, in the order of the images; a size without a positive mean
				// keeps 0.
				if(calcul.getMoyenne(i) > 0){
					tabMoyenne[cpt]=calcul.getMoyenne(i);
					ecartType[cpt] = calcul.getEcartType(i);
				}
				cpt++;
			}
		}

		XYSeriesCollection seriesCollectionLogLog = new XYSeriesCollection();  
		XYSeries series1 = createSeriesLogLog(calcul);
		// création de la droite des moindres carrés
		seriesCollectionLogLog.addSeries(series1);
		// Fits log10(mean) against log10(scale). reg[0] is the intercept and reg[1] the slope, and
		// column 4 below is the fitted line at each scale.
		double [] reg = Regression.getOLSRegression(seriesCollectionLogLog, 0);
		double a = reg[0];
		double b = reg[1];

		for(int i=0;i<calcul.getSize();i++){
			// Writes seven values per image: scale, mean, standard deviation, fitted value,
			// neutral mean, and the half-widths of the 95% (1.96 sigma) and 99% (2.5758 sigma)
			// bands. Without neutral models the last three are 0.
			saveAscii.putDouble(calcul.get(i).getEchelle());
			saveAscii.putDouble(calcul.get(i).getMoyenne());
			saveAscii.putDouble(calcul.get(i).getEcartType());
			saveAscii.putDouble(a + b * Math.log10(calcul.get(i).getEchelle()));
			if(calcul.getNbrModelNeutre()>0){
				saveAscii.putDouble(tabMoyenne[i]);
				saveAscii.putDouble(ecartType[i]*1.96);
				saveAscii.putDouble(ecartType[i]*2.5758);
			}else{
				saveAscii.putDouble(0);
				saveAscii.putDouble(0);
				saveAscii.putDouble(0);
			}
			O.out("createSaveAscii"+i);

		}

		return saveAscii.getFile();
	}

	/**
	 * Fonction qui créée un graphique
	 * @param calcul les valeurs de l'image avec lesquelles se servir pour les calculs en fonction du format de Calcul
	 * @param moyenneModelesNeutres si la moyenne des modèles neutres est tracée
	 * @param p99 si les droites à 99% sont tracées
	 * @param p95 si les droites à 95% sont tracées
	 * @return un chart contenant les données
	 */
	public static JFreeChart createChartErrorBar(Calcul calcul, boolean moyenneModelesNeutres, boolean p99, boolean p95){
		YIntervalSeriesCollection dataset = new YIntervalSeriesCollection();
		YIntervalSeries s1 = new YIntervalSeries("Image d'origine");
		YIntervalSeries s2 = new YIntervalSeries("Images neutres");
		for(int i=0; i<calcul.getSize();i++){
			s1.add(calcul.get(i).getEchelle(),
					calcul.get(i).getMoyenne(), 
					calcul.get(i).getMoyenne()-calcul.get(i).getErreur(), 
					calcul.get(i).getMoyenne()+calcul.get(i).getErreur());
		}
		YIntervalSeries c99 = new YIntervalSeries("99%");
		YIntervalSeries c95 = new YIntervalSeries("95%");
		YIntervalSeries c95moins = new YIntervalSeries("-95%");
		YIntervalSeries c99moins = new YIntervalSeries("-99%");

		// The neutral-model bands are plotted only for window sizes with a positive mean. Each
		// confidence bound is a zero-width interval, so it is drawn as a line.
		for(int i=calcul.getTailleMinFen(); i<=calcul.getTailleMaxFen(); i+=calcul.getPasCalcul()){
			if(calcul.getMoyenne(i)>0){
				double moyenne = calcul.getMoyenne(i);
				double ecartType = calcul.getEcartType(i);
				s2.add(i, moyenne, moyenne-ecartType, moyenne+ecartType);
				c95.add(i, moyenne+ecartType*1.96,moyenne+ecartType*1.96,moyenne+ecartType*1.96);
				c99.add(i, moyenne+ecartType*2.5758,moyenne+ecartType*2.5758,moyenne+ecartType*2.5758);
				c95moins.add(i, moyenne-ecartType*1.96,moyenne-ecartType*1.96,moyenne-ecartType*1.96);
				c99moins.add(i, moyenne-ecartType*2.5758,moyenne-ecartType*2.5758,moyenne-ecartType*2.5758);
			}
		}

		if(moyenneModelesNeutres){
			dataset.addSeries(s2);
		}
		if(p99){
			dataset.addSeries(c99);
			dataset.addSeries(c99moins);
		}
		if(p95){
			dataset.addSeries(c95);
			dataset.addSeries(c95moins);
		}
		dataset.addSeries(s1);

		NumberAxis xAxis = new NumberAxis("Taille Echelle");
		NumberAxis yAxis = new NumberAxis(calcul.getIndice());
		XYErrorRenderer renderer = new XYErrorRenderer();
		renderer.setBaseLinesVisible(true);
		renderer.setBaseShapesVisible(false);
		XYPlot plotErrorBar = new XYPlot(dataset, xAxis, yAxis, renderer);
		// A 0.1 margin keeps the points at the first and last window sizes from sitting on the
		// plot edge.
		plotErrorBar.getDomainAxis(0).setRange(calcul.getTailleMinFen()-0.1,calcul.getTailleMaxFen()+0.1);
		ResourceBundle bundle = ResourceBundle.getBundle("src/ui/views/resources/ViewProfilResources");

		JFreeChart chartErrorBar = new JFreeChart(bundle.getString("chartErrorBar"), plotErrorBar);
		chartErrorBar.setBackgroundPaint(Color.white);
		return chartErrorBar;
	}

	/**
	 * Fonction qui créée un graphique
	 * @param calcul les valeurs de l'image avec lesquelles se servir pour les calculs en fonction du format de Calcul
	 * @return un chart contenant les données
	 */
	public static JFreeChart createChartLogLog(Calcul calcul){


		JFreeChart chartLog = null;
		XYSeries series1 = null;
		// A regression line needs at least two points, so a single scale returns null.
		if(calcul.getSize() > 1){
			//création du Log Log 
			XYSeriesCollection seriesCollectionLogLog = new XYSeriesCollection();
			series1 = createSeriesLogLog(calcul);
			NumberAxis xAxisLog = new NumberAxis("Log(Echelle)");
			xAxisLog.setAutoRangeIncludesZero(false);
			NumberAxis yAxisLog = new NumberAxis("Log(" + calcul.getIndice() + ")");
			yAxisLog.setAutoRangeIncludesZero(false);
			XYLineAndShapeRenderer rendererPoints = new XYLineAndShapeRenderer(false, true);
			XYPlot plotLog = new XYPlot(seriesCollectionLogLog, xAxisLog, yAxisLog, rendererPoints);


			// création de la droite des moindres carrés
			seriesCollectionLogLog.addSeries(series1);
			double [] reg = Regression.getOLSRegression(seriesCollectionLogLog, 0);
			LineFunction2D droiteRegression = new LineFunction2D(reg[0], reg[1]);
			// The fitted line is sampled at 100 points between the log of the first scale and the
			// log of the last.
			XYDataset xydatasetCourbeRegression = DatasetUtilities.sampleFunction2D(
					droiteRegression, 
					Math.log10(calcul.firstElement().getEchelle()), 
					Math.log10(calcul.lastElement().getEchelle()), 
					100, 
					"Droite moindre des carrés");
			plotLog.setDataset(1, xydatasetCourbeRegression);
			XYLineAndShapeRenderer rendererDroite = new XYLineAndShapeRenderer(true, false);
			rendererDroite.setSeriesPaint(0, Color.blue);
			plotLog.setRenderer(1, rendererDroite);
			chartLog = new JFreeChart("Log/Log", JFreeChart.DEFAULT_TITLE_FONT, plotLog, true);
			chartLog.setBackgroundPaint(Color.white);
		}
		return chartLog;
	}


	/**
	 * Construit la série log10(échelle) / log10(moyenne) des images du calcul.
	 * @param calcul le calcul contenant les images mono-échelle
	 * @return la série en log/log
	 */
	public static XYSeries createSeriesLogLog(Calcul calcul){
		XYSeries series1 = new XYSeries("Series 1");

		for(int i=0;i<calcul.getSize();i++){
			// log10 of a zero mean gives -Infinity, and of a negative mean gives NaN, and these go
			// into the series as they are.
			series1.add(Math.log10(calcul.get(i).getEchelle()), Math.log10(calcul.get(i).getMoyenne()));
		}
		return series1;
	}

	/**
	 * Convertit une image RGB en image en niveau de gris et l'enregistre dans un fichier TIFF temporaire
	 * @param image l'image RGB à convertir
	 * @param nom le préfixe du nom du fichier
	 * @return le fichier de l'image en niveaux de gris
	 */
	public static File convertAndSaveRGBtoGrayScale(PlanarImage image,String nom){
		// 0.30 0.59  0.11
		double[][] matrix = new double[][] { { 0.3, 0.59, 0.11, 0 } };

		ParameterBlock pb = new ParameterBlock();

		pb.addSource(image);
		pb.add(matrix);

		image = JAI.create("BandCombine", pb, null);
		System.out.println("convertion des couleurs en niveau de gris ");

		final byte[] tab = new byte[image.getHeight() * image.getWidth()];
		int cpt = 0;
		System.out.println("création du nouveau tableau de valeurs ");
		Raster raster = image.getData();
		System.out.println("raster");
		int[] res = null;
		for (int i = 0; i < image.getHeight(); i++) {
			for (int j = 0; j < image.getWidth(); j++) {
				// The pixel is read at column j and row i, so tab is filled row-major to match
				// createNiveauGrisImage.
				tab[cpt] = (byte) raster.getPixel(j, i, res)[0];
				cpt++;
			}
		}
		PlanarImage tiled = UtilTraitementImage.createNiveauGrisImage(tab,
				image.getWidth(), image.getHeight());
		File imageFile = null;
		try {
			imageFile = File.createTempFile(nom + "GrayScale", ".tif", UtilGeneral.getTempAppFolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
		imageFile.deleteOnExit();
		JAI.create("filestore", tiled, imageFile.getPath(), "TIFF");

		return imageFile;
	}
}
