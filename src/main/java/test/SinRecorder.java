package test;

import sdr.beans.ComplexSinGenerator;
import sdr.beans.WaveRecorder;
import sdr.core.FormatException;

/**
 * Генерируем синус и записываем его в файл
 * 
 */
public class SinRecorder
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
        // Создаем записывающее устройство
        WaveRecorder recorder = new WaveRecorder (5000);
        // Подключаем генератор к записывающему устройству
        try
        {
            // Returns without recording if the formats do not match.
            recorder.connect (generator);
        }
        catch (FormatException E)
        {
            return;
        }
        // Старт генератора
        generator.start ();
        // Ждем три секунды, пока идет запись
        try 
        {
             // The generator runs about three seconds. An interrupt ends the wait early, but the
             // file is still saved.
             Thread.sleep (3000);
        }
        catch (InterruptedException E)
        {
        }
        // Остановим генератор
        generator.stop ();
        // Сохраняем сигнал в файл
        recorder.save ("Sin.wav");
    }
    
}
