/*
 * Writes 2000 zero doubles into an EnregistrerFile created for 2000 values, then asserts that
 * delete() reports success.
 */
package src.test.junit;

import org.junit.Assert;
import org.junit.Test;

import src.calculations.Enregistrable;
import src.calculations.EnregistrerFile;

public class EnregistrerFileTest {
    
    @Test public void testDelete(){
        Enregistrable e = new EnregistrerFile(2000,"file");
        
        for(int i=0;i<2000;i++){
            e.putDouble(0.0);
        }
        Assert.assertTrue("fichier non supprimé", e.delete());
    }
    
}
