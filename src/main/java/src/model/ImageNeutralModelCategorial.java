/*
 * Extends the neutral-model image with a number of centres, taken at construction and passed
 * through unchanged; all other construction, including the raster and numbering, is done by
 * ImageNeutralModel.
 */
package src.model;

import java.io.File;

import javax.media.jai.Histogram;

public class ImageNeutralModelCategorial extends ImageNeutralModel {

	private Integer nbCentre = null;
	
	public ImageNeutralModelCategorial(File file,  File smallFile, File screenFile, Histogram histogram,  Integer widthReal, Integer heightReal, Integer nbCentre, Double background){
		super(file, smallFile, screenFile, histogram, widthReal, heightReal, background);
		this.nbCentre = nbCentre;
	}

	public Integer getNbCentre() {
		return nbCentre;
	}
	
}
