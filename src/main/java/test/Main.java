package test;

import org.apache.log4j.BasicConfigurator;

import sdr.core.Format;
import sdr.core.FormatFactory;

/**
 * Точка входа: запуск SinPlayer или SinRecorder
 * 
 */
public class Main
{
    /**
     * Запуск
     * @param   args
     *          play или record
     */
    public static void main (String[] args)
    {
        BasicConfigurator.configure ();
        // 48000 samples/s at 10 frames/s, mono and 2-channel
        FormatFactory.initialize (new Format (48000, 1, 10), new Format (48000, 2, 10));
        String command = args.length > 0 ? args[0] : "";
        if (command.equals ("play"))
        {
            SinPlayer.Test ();
        }
        else if (command.equals ("record"))
        {
            SinRecorder.Test ();
        }
        else
        {
            System.out.println ("Usage: test.Main play|record");
        }
    }
    
}
