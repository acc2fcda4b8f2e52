package utils;

/**
 * Буфер байтов, имплементированный через кольцевой массив.
 * 
 */
public class ByteRingBuffer extends RingBuffer<Byte>
{
    // ----------------------------------------------------------------------
    // Конструкторы
    // ----------------------------------------------------------------------
    
    /**
     * Конструктор с параметрами
     * @param   capacity
     *          размер буфера
     */
    public ByteRingBuffer (int capacity)
    {
        // Capacity is fixed; enqueuing into a full buffer throws instead of overwriting.
        super (capacity);
    }
    
}
