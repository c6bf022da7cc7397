/*
 * Groups all calculations run on one image together with that image's name, its original file and
 * two lists of neutral-model images, raster and categorical. Listener registration is passed on to
 * each calculation, and the group counts as finished only when each of its calculations reports
 * finished. Its display name comes from the image's standard-type file.
 */
package src.model;

import java.io.File;

import javax.swing.DefaultListModel;

import src.util.UtilGeneral;
import src.util.Variables;
import src.util.extensions.FileExtensions;

public class EnsembleCalculs
{
	private Image image = null;
	/**
	 * Holds Calcul objects without a type parameter, so each read casts back to Calcul.
	 */
	private javax.swing.DefaultListModel listCalculs = null;
	private javax.swing.DefaultListModel listModelNeutreRaster;
	private javax.swing.DefaultListModel listModelNeutreCategoriel;
	private String nameImage;
	private File originalFile = null;
	
	public EnsembleCalculs(Image image,String nameImage,File originalFile)
	{
		this.image=image;
		this.nameImage = nameImage;
		listCalculs=new javax.swing.DefaultListModel();
		listModelNeutreRaster=new javax.swing.DefaultListModel();
		listModelNeutreCategoriel=new javax.swing.DefaultListModel();
		this.originalFile = originalFile;
	}

   public File getOriginalFile()
   {
      return originalFile;
   }
   
   public String getNameImage()
   {
      return nameImage;
   }
	public void addModelNeutreRaster(Object object)
	{
		listModelNeutreRaster.addElement(object);
	}
	
	public void addModelNeutreCategoriel(Object object)
	{
		listModelNeutreCategoriel.addElement(object);
	}
	
	public Integer getNbrModelNeutreRaster()
	{
		return listModelNeutreRaster.size();
	}
	
	public Integer getNbrModelNeutreCategoriel()
	{
		return listModelNeutreCategoriel.size();
	}
	
	/**
	 * The list is raw, so a non-Image element added through addModelNeutreCategoriel fails here
	 * with a ClassCastException.
	 */
	public Image getModelNeutreCategoriel(int index)
	{
		return (Image)listModelNeutreCategoriel.getElementAt(index);
	}

	public Image getModelNeutreRaster(int index)
	{
		return (Image)listModelNeutreRaster.getElementAt(index);
	}

	public javax.swing.DefaultListModel getListModelNeutreCategoriel()
	{
		return listModelNeutreCategoriel;
	}
	
	public javax.swing.DefaultListModel getListModelNeutreRaster()
	{
		return listModelNeutreRaster;
	}

	/**
	 * Forwarded only to the calculations in the list at call time; a calculation added afterwards
	 * does not get this listener. An ImageMultiScaleListener also makes each calculation fire its
	 * event at once.
	 */
	public <T extends java.util.EventListener> void addListener(Class<T> t,T l)
	{
	   for(int i=0;i<listCalculs.size();i++)
	         ((Calcul)listCalculs.get(i)).addListener(t, l);
	}

	public <T extends java.util.EventListener> void removeListener(Class<T> t)
	{
	      for(int i=0;i<listCalculs.size();i++)
	         ((Calcul)listCalculs.get(i)).removeListener(t);
	}

	/**
	 * An empty list yields a one-element array holding null rather than an empty array; otherwise
	 * the names follow list order.
	 */
	public Object[] getListCalculsName()
	{
		if(listCalculs.size()==0)
		{
			return new String[]{null};
		}
	  	else
	  	{	  
			java.util.Vector<String> temp= new java.util.Vector<String>();
			for(int i=0;i<listCalculs.size();i++)
			{
			  	temp.add(((Calcul)listCalculs.getElementAt(i)).getNomCalcul());	
		  	}
		 	return temp.toArray();
		}
	}
	 
	public Image getImage()
	{
        return image;
    }
    
    /**
     * Needs the image to have a standard-type file, whose file name, without its path, is
     * returned.
     */
    public String getName()
	{
        return getImage().getFile(Variables.TYPE_STANDARD).getName();
    }
    
    public DefaultListModel getListCalculs()
	{
        return listCalculs;
    }
    
    public String toString()
	{
        // The file name and 17 are passed to UtilGeneral.cutString.
        return UtilGeneral.cutString(getName(), 17);
    }
    
    /**
     * An empty list gives true; every calculation is checked, with no early exit once one is
     * unfinished.
     */
    public boolean calculationsAreFinished()
	{
    	boolean finish = true;
    
	    for(int i = 0; i < getListCalculs().getSize(); i++)
		{
			Calcul c = (Calcul)getListCalculs().getElementAt(i);
	
			
			if(!c.isFinished())
			{
	        	finish = false;
	        }
	    }
	
		return finish;
	}
    
    public String getNameWithoutExtension()
	{
		return FileExtensions.getNameFileWithoutExtension(getImage().getFile(Variables.TYPE_STANDARD));
	}	
}
