package utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Кольцевой буфер
 * 
 * Данные хранятся в массиве фиксированного размера; начало и конец очереди
 * задаются индексами first и last. Операции над буфером синхронизированы.
 * 
 */
public class RingBuffer<T> implements Iterable<T>
{
    // ----------------------------------------------------------------------
    // Конструкторы
    // ----------------------------------------------------------------------
    
    /**
     * Конструктор с параметрами
     * @param   capacity
     *          размер буфера
     */
    @SuppressWarnings ("unchecked")
    public RingBuffer (int capacity)
    {
        // Backed by Object[]; the cast holds because only T values are stored. Capacity 0 makes
        // every enqueue overflow, and a negative capacity throws NegativeArraySizeException.
        this.data = (T[]) new Object [capacity];
    }

    // ----------------------------------------------------------------------
    // Поля обьекта
    // ----------------------------------------------------------------------
    
    /**
     * Массив данных
     */
    private T[] data = null;
    
    /**
     * Количество данных в буфере
     */
    private int N = 0;
    
    /**
     * Позиция первого элемента
     */
    private int first = 0;
    
    /**
     * Позиция последнего элемента
     */
    private int last = 0;
    
    // ----------------------------------------------------------------------
    // Операции
    // ----------------------------------------------------------------------
    
    /**
     * Пустой ли буфер
     * @return  true, если в буфере нет ни одного элемента, а иначе false
     */
    public synchronized boolean isEmpty ()
    {
        return N == 0;
    }
    
    /**
     * Возвращает количество непрочитанных элементов в кольцевом буфере
     * @return  количество доступных элементов
     */
    public synchronized int available ()
    {
        return N;
    }

    /**
     * Добавление элемента в конец буфера
     * @param   x
     *          добавляемый элемент
     */
    public synchronized void enqueue (T x)
    {
        // first equals last both when empty and when full, so N alone tells them apart. A full
        // buffer rejects new data rather than dropping the oldest.
        if (N == data.length)
        {
            throw new RuntimeException ("Ring buffer overflow!");
        }
        data[last] = x;
        // Wraps around: with capacity 4, last 3 becomes 0.
        last = (last + 1) % data.length;	// Обрабатываем массив, как круг
        N++;	// Увеличиваем счётчик элементов в буфере
    }

    /**
     * Извлечение элемента из начала буфера
     * @return  извлечённый элемент
     */
    public synchronized T dequeue ()
    {
        if (isEmpty ())
        {
            throw new RuntimeException ("Ring buffer underflow!");
        }
        T x = data[first];	// Получаем извлекаемый элемент
        data[first] = null;	// Освобождаем ссылку для сборщика мусора
        N--;			    // Уменьшаем счётчик элементов в буфере
        first = (first + 1) % data.length;	// Обрабатываем массив, как круг
        return x;
    }

    // ----------------------------------------------------------------------
    // Реализация интерфейса Iterable
    // ----------------------------------------------------------------------
    
    /**
     * Возвращает итератор для кольцевого буфера
     */
    public Iterator<T> iterator ()
    {
        // The iterator takes no lock and reads first and N live, so the buffer must not change
        // during iteration. It never removes elements.
        return new RingBufferIterator ();
    }

    /**
     * Итератор кольцевого буфера
     */
    private class RingBufferIterator implements Iterator<T>
    {
        /**
         * Текущий номер элемента
         */
        private int i = 0;
        
        /**
         * Есть ли ещё элементы?
         */
        public boolean hasNext ()
        {
            // i counts from the oldest element. With capacity 4, first 3 and N 2, next() reads
            // positions 3 then 0.
            return i < N;
        }
        
        /**
         * Удаление не поддерживается
         */
        public void remove ()
        {
            throw new UnsupportedOperationException ();
        }
        
        /**
         * Получение следующего элемента
         */
        public T next ()
        {
            if (!hasNext ())
            {
                throw new NoSuchElementException ();
            }
            // Определяем следующий элемент и увеличиваем i
            T x = data[(i + first) % data.length];  // Позиция увеличивается на пошаговый счётчик
            i++;                                    // Увеличиваем пошаговый счётчик
            return x;
        }
    }
    
}
