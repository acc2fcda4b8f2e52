package test;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import sdr.beans.AudioPlayer;
import sdr.beans.ComplexSinGenerator;
import sdr.beans.DeMux;
import sdr.core.FormatException;

/**
 * Генерируем синус и воспроизводим его
 * 
 */
public class SinPlayer
{
    // ----------------------------------------------------------------------
    // Операции
    // ----------------------------------------------------------------------

    /**
     * Тестовый запуск
     */
    public static void Test ()
    {
        ComplexSinGenerator generator = new ComplexSinGenerator (800, 32000.0, 0.0);
        // Получаем сигнальные потоки
        DeMux deMux = new DeMux ();
        // Подключаем генератор к демультиплексору
        try
        {
            // On an incompatible format the test returns silently without playing.
            deMux.connect (generator);
        }
        catch (FormatException E)
        {
            return;
        }
        // Создаем проигрыватель
        AudioPlayer player = new AudioPlayer ();
        // Подключаем получаемый сигнал непосредственно к нашему проигрывателю
        try
        {
            // Only the first output of the demultiplexer is played.
            player.connect (deMux.getDataSources ().get (0));
        }
        catch (FormatException E)
        {
            return;
        }
        // Старт воспроизведения
        player.start ();
        // Старт генератора
        generator.start ();
        // Ожидаем ввода, дабы предотвратить завершение
        BufferedReader in =
                new BufferedReader (new InputStreamReader (System.in));
        try 
        {
             // Blocks until one character or the end of standard input. The player is started
             // before the generator and stopped after it, so it is running whenever frames are
             // produced.
             in.read ();
        }
        catch (Exception E)
        {
        }
        // Остановим генератор
        generator.stop ();
        // Завершаем проигрывание
        player.stop ();
    }
    
}
